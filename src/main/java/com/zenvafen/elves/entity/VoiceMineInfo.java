/*
 * Expandable level-0 row of item type 2 for one of the user's voices. It holds the voice's
 * picture, file name, local and remote paths, length, and play and selection state.
 */
package com.zenvafen.elves.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 语音设置 - 展开栏目
 */
public class VoiceMineInfo extends AbstractExpandableItem implements MultiItemEntity {
    public int itemType = 2;
    /**
     * This flag is separate from the expansion state that AbstractExpandableItem keeps itself.
     */
    public boolean isExpand = false;
    public String audioPictureUrl;
    public boolean isSelected = false;
    public boolean isPlaying = false;
    public boolean isUsing = false;

    //文件名称
    public String fileName;
    //文件路径
    public String filePath;
    //文件远程路径
    public String remotePath;
    public long audioTime;

    @Override
    public int getLevel() {
        return 0;
    }


    @Override
    public int getItemType() {
        return itemType;
    }
}
