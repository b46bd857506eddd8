/*
 * Expandable header row of the settings list, item type 0 at level 0. It holds a display name, a
 * resource id, a prompt category tag and two selection flags.
 */
package com.zenvafen.elves.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvafen.elves.common.CommonData;

/**
 * 设置界面 - 展开栏目
 */
public class SettingHeadInfo extends AbstractExpandableItem implements MultiItemEntity {
    public int itemType = 0;
    /**
     * The only constructor always overwrites this default, so it never survives construction.
     */
    public String settingType = CommonData.VOICE_PROMPT_TYPE_WEIXIN_MSG;
    public String settingName;
    public int resId;
    public boolean isAllSelected = false;
    public boolean isSpecificSelected = false;

    public SettingHeadInfo(String settingName, int resId, String settingType) {
        this.settingName = settingName;
        this.resId = resId;
        this.settingType = settingType;
    }

    @Override
    public int getLevel() {
        // Always level 0, so each header is a top-level row that the adapter can expand.
        return 0;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
