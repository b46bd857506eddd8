/*
 * Expandable top-level header row of the reminder list, item type 0, that shows only a title.
 */
package com.zenvafen.elves.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 语音提醒 - 展开栏目(充电,不充电,警报)
 */
public class VoiceHeadInfo extends AbstractExpandableItem implements MultiItemEntity {
    public int itemType = 0;
    public String title;

    public VoiceHeadInfo(String name) {
        this.title = name;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
