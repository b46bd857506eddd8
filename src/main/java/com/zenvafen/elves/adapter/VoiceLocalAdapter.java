/*
 * Binds local voices in one of two modes chosen by the page type. In mode 0, the default
 * constructor's value, each row has cut, setting and delete buttons in a row menu. Any other value
 * gives a pick list in which isMenuShow drives a tick icon instead. Both modes report taps on the
 * logo area and show play state, name and formatted duration.
 */
package com.zenvafen.elves.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.LocalVoiceInfo;

public class VoiceLocalAdapter extends BaseQuickAdapter<LocalVoiceInfo, BaseViewHolder> {
    /**
     * Any value other than 0 behaves as the list mode.
     */
    private int mPageType = 0; //0:管理  1：列表

    public VoiceLocalAdapter() {
        super(R.layout.item_voice_local);
    }

    public VoiceLocalAdapter(int pageType) {
        super(R.layout.item_voice_local);
        mPageType = pageType;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalVoiceInfo item) {
        if (item != null) {
            if (mPageType == 0) {
                helper.addOnClickListener(R.id.tvItemVoiceLocal_cut);
                helper.addOnClickListener(R.id.tvItemVoiceLocal_setting);
                helper.addOnClickListener(R.id.tvItemVoiceLocal_delete);
                helper.setImageResource(R.id.ivItemVoiceLocal_menu, R.drawable.voice_mine_setting);
                // The menu and the divider line are shown opposite each other. setGone removes the
                // menu from the layout, while setVisible only makes the line invisible and keeps
                // its space.
                helper.setGone(R.id.llItemVoiceLocal_menu, item.isMenuShow);
                helper.setVisible(R.id.vItemVoiceLocal_line, !item.isMenuShow);
            } else {
                // In list mode the menu is always removed and the line always shown, and
                // isMenuShow is reused as the selection state for the tick icon.
                helper.setGone(R.id.llItemVoiceLocal_menu, false);
                helper.setGone(R.id.vItemVoiceLocal_line, true);
                if (item.isMenuShow) {
                    helper.setImageResource(R.id.ivItemVoiceLocal_menu, R.drawable.voice_add_on);
                } else {
                    helper.setImageResource(R.id.ivItemVoiceLocal_menu, R.drawable.voice_add_off);
                }
            }
            helper.addOnClickListener(R.id.rlItemVoiceLocal_logo);

            //播放图标
            if (item.isPlaying) {
                helper.setImageResource(R.id.ivItemVoiceLocal_play, R.drawable.voice_mine_pause);
            } else {
                helper.setImageResource(R.id.ivItemVoiceLocal_play, R.drawable.voice_mine_play);
            }

            //名称
            helper.setText(R.id.tvItemVoiceLocal_name, item.audioName);
            helper.setText(R.id.tvItemVoiceLocal_time, VoiceAdapter.getAudioTime(item.audioDuration));
        }
    }
}
