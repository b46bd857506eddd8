/*
 * Child row of item type 3 in the user's voice settings. It has selection and enable flags and a
 * names list that starts empty.
 */
package com.zenvafen.elves.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音提醒 - 数据
 */
public class VoiceMineBodyInfo extends BaseInfo implements MultiItemEntity {
    //类型
    public int itemType = 3;
    public boolean isAllSelected = false;
    public boolean isSpecificSelected = false;
    public boolean isEnable = false;
    public List<String> nameList = new ArrayList<>();

    public VoiceMineBodyInfo() {

    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
