/*
 * Describes one personalized reminder sound: its display name, file name, local and remote paths,
 * picture, duration and an enable flag that starts true.
 */
package com.zenvafen.elves.entity;

/**
 * 语音提醒个性化设置
 */
public class PersonalizeVoiceInfo extends BaseInfo {

    private static final long serialVersionUID = 45L;
    //名称
    public String remindName;
    //文件名称
    public String fileName;
    //文件路径
    public String filePath;
    //远程路径
    public String remotePath;
    //图片路径
    public String audioPictureUrl;

    public long fileDuration;
    public boolean voiceEnable = true;


    /**
     * Sets only the four name and path fields, so fileDuration stays 0 and audioPictureUrl stays
     * null until they are assigned.
     */
    public PersonalizeVoiceInfo(String remindName, String fileName, String filePath, String remotePath) {
        this.remindName = remindName;
        this.fileName = fileName;
        this.filePath = filePath;
        this.remotePath = remotePath;
    }

    public PersonalizeVoiceInfo() {
    }


}
