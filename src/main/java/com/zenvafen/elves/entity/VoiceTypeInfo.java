/*
 * Tag record for voice categories with an id, a name and a selection flag. The three constructors
 * set the name alone, the name with selection, or the name with an id.
 */
package com.zenvafen.elves.entity;

/**
 * 首页-分类语音列表数据(首页全局)
 */
public class VoiceTypeInfo extends BaseInfo {
    //ID
    public int id;

    //名称
    public String tagName;

    public boolean isSelected = false;

    public VoiceTypeInfo(String tagName) {
        this.tagName = tagName;
    }

    public VoiceTypeInfo(String tagName, boolean selected) {
        this.tagName = tagName;
        this.isSelected = selected;
    }

    public VoiceTypeInfo(String tagName, int id) {
        this.tagName = tagName;
        this.id = id;

    }
}
