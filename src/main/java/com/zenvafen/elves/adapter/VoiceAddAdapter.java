/*
 * Binds local voices in the add picker: a selected or unselected tick from isSelect, the name, and
 * the duration formatted by VoiceAdapter.getAudioTime.
 */
package com.zenvafen.elves.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.LocalVoiceInfo;

public class VoiceAddAdapter extends BaseQuickAdapter<LocalVoiceInfo, BaseViewHolder> {

    public VoiceAddAdapter() {
        super(R.layout.item_voice_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalVoiceInfo item) {
        // A null item binds nothing, so the reused row keeps whatever it showed before.
        if (item != null) {
            if (item.isSelect) {
                helper.setImageResource(R.id.ivItemVoiceAdd_select, R.drawable.voice_add_on);
            } else {
                helper.setImageResource(R.id.ivItemVoiceAdd_select, R.drawable.voice_add_off);
            }
            helper.setText(R.id.tvItemVoiceAdd_name, item.audioName);
            helper.setText(R.id.tvItemVoiceAdd_time, VoiceAdapter.getAudioTime(item.audioDuration));
        }
    }
}
