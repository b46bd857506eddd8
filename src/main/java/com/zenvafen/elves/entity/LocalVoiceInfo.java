/*
 * Local voice record that adds an update time and UI flags for menu, playing and selection to the
 * shared audio fields.
 */
package com.zenvafen.elves.entity;

/**
 * 语音数据-本地
 */
public class LocalVoiceInfo extends VoiceBaseInfo {

    /**
     * A fixed serialVersionUID keeps stored instances readable after the fields change.
     */
    private static final long serialVersionUID = 42L;
    public long updateTime;
    public boolean isMenuShow = false;
    public boolean isPlaying = false;
    public boolean isSelect = false;

    public LocalVoiceInfo(long id, String audioName, String audioPath, long audioDuration, long updateTime) {
        this.id = id;
        this.audioName = audioName;
        this.audioPath = audioPath;
        this.audioDuration = audioDuration;
        this.updateTime = updateTime;
    }

    /**
     * Leaves every field at its default.
     */
    public LocalVoiceInfo() {
    }

}
