/*
 * Binds voice tags as labelled tabs whose background is a selection drawable when isSelected is
 * set and transparent otherwise.
 */
package com.zenvafen.elves.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.VoiceTypeInfo;

public class VoiceTypeAdapter extends BaseQuickAdapter<VoiceTypeInfo, BaseViewHolder> {
    public VoiceTypeAdapter() {
        super(R.layout.item_voice_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceTypeInfo info) {
        // Both branches reset the background, so a reused tab drops any earlier highlight.
        if (info.isSelected) {
            helper.setBackgroundRes(R.id.rbItemVoiceTtpe_select, R.drawable.charge_label_select_bg);
        } else {
            helper.setBackgroundColor(R.id.rbItemVoiceTtpe_select, mContext.getResources().getColor(R.color.transparent));
        }

        helper.setText(R.id.rbItemVoiceTtpe_select, info.tagName);
    }
}
