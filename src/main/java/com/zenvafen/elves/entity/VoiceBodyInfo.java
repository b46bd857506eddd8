/*
 * Child row of item type 1 in the reminder list. It wraps a PersonalizeVoiceInfo and adds a
 * playing flag.
 */
package com.zenvafen.elves.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 语音提醒 - 数据
 */
public class VoiceBodyInfo extends PersonalizeVoiceInfo implements MultiItemEntity {
    public int itemType = 1;
    public boolean isPlaying = false;

    /**
     * Copies six fields from info but not fileDuration, so the copy's duration is 0. A null info
     * throws here.
     */
    public VoiceBodyInfo(PersonalizeVoiceInfo info) {
        this.remindName = info.remindName;
        this.fileName = info.fileName;
        this.filePath = info.filePath;
        this.remotePath = info.remotePath;
        this.audioPictureUrl = info.audioPictureUrl;
        this.voiceEnable = info.voiceEnable;
    }

    /**
     * Leaves the inherited defaults, so voiceEnable stays true.
     */
    public VoiceBodyInfo() {

    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
