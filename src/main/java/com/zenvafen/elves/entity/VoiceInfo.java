/*
 * Remote voice record that adds a description, a free flag, a price and UI state flags. Gson also
 * reads audioContent into synopsis and type into iffree.
 */
package com.zenvafen.elves.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 语音数据
 */
public class VoiceInfo extends VoiceBaseInfo {

    @SerializedName(value = "synopsis", alternate = "audioContent")
    public String synopsis;

    @SerializedName(value = "iffree", alternate = "type")
    public int iffree;

    public int audioPrice;

    public boolean isSelected = false;
    public boolean isPlaying = false;
    public boolean isEnale = false;
    public boolean isUsing = false;
}
