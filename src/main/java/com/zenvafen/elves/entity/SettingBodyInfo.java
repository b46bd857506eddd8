/*
 * Child row of item type 1 in the settings list, for a multi-type adapter. It carries a voice type
 * tag and a list of names.
 */
package com.zenvafen.elves.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面 - 数据
 */
public class SettingBodyInfo extends BaseInfo implements MultiItemEntity {
    public int itemType = 1;
    public String voiceType;
    /**
     * Starts as an empty list, so callers can add names without a null check.
     */
    public List<String> nameList = new ArrayList<>();

    public SettingBodyInfo(String voiceType) {
        this.voiceType = voiceType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
