/*
 * Holds the audio fields that local and remote voice records share. Gson annotations let the same
 * fields fill from different JSON shapes; for example, a chargeUrl key lands in audioPath and
 * outageUrl lands in audioUrl.
 */
package com.zenvafen.elves.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 语音数据-本地(含有虚拟单图)
 */
public class VoiceBaseInfo extends BaseInfo {
    /**
     * This long id is separate from BaseInfo's baseId, which is the one compareTo sorts by.
     */
    public long id;

    //名称
    @SerializedName(value = "audioName", alternate = "name")
    public String audioName;

    //图片路径
    @SerializedName(value = "audioPictureUrl", alternate = "priceUrl")
    public String audioPictureUrl;

    //时间
    public long audioDuration;

    //远程路径
    @SerializedName(value = "audioUrl", alternate = "outageUrl")
    public String audioUrl;

    //本地路径
    @SerializedName(value = "audioPath", alternate = "chargeUrl")
    public String audioPath;

    //类型
    public int[] audioType;
}
