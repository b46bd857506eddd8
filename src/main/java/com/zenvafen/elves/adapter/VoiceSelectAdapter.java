/*
 * Binds voice tags as text chips whose background drawable shows whether isSelected is set; a null
 * item leaves the row untouched.
 */
package com.zenvafen.elves.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.VoiceTypeInfo;

public class VoiceSelectAdapter extends BaseQuickAdapter<VoiceTypeInfo, BaseViewHolder> {

    public VoiceSelectAdapter() {
        super(R.layout.item_voice_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceTypeInfo item) {
        if (item != null) {
            helper.setText(R.id.tvItemSelect_name, item.tagName);
            // The background is set in both branches, so a reused chip never keeps an earlier
            // selection.
            if (item.isSelected) {
                helper.setBackgroundRes(R.id.tvItemSelect_name, R.drawable.voice_select_on);
            } else {
                helper.setBackgroundRes(R.id.tvItemSelect_name, R.drawable.voice_select_off);
            }
        }
    }
}
