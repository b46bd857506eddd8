/*
 * Binds the user's own voices in either an edit layout with an enable switch or a list layout with
 * a setting button, chosen by the page type. Each row also shows an optional multi-select tick, an
 * in-use tag, a play or pause icon, the name, the formatted duration and a rounded thumbnail. Taps
 * on the switch, setting and select views go to the adapter's child click listener.
 */
package com.zenvafen.elves.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.VoiceInfo;

public class VoiceMineAdapter extends BaseQuickAdapter<VoiceInfo, BaseViewHolder> {
    private int mPageType; //0:编辑（启用，停用） 1：列表（设置）
    /**
     * Read only in convert, so after setShowSelect the caller has to refresh the list before rows
     * already on screen change.
     */
    private boolean mCanEdit = false;

    public VoiceMineAdapter(int pageType) {
        super(R.layout.item_voice_mine);
        mPageType = pageType;
    }

    public void setShowSelect(boolean canEdit) {
        mCanEdit = canEdit;
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceInfo item) {
        // Page type 0 shows the switch and hides the setting text; any other value does the
        // reverse.
        if (mPageType == 0) {
            helper.setGone(R.id.ivItemVoiceMine_switch, true);
            helper.setGone(R.id.tvItemVoiceMine_setting, false);
        } else {
            helper.setGone(R.id.ivItemVoiceMine_switch, false);
            helper.setGone(R.id.tvItemVoiceMine_setting, true);
        }

        //多选
        helper.setGone(R.id.ivItemVoice_select, mCanEdit);
        //正在使用
        helper.setGone(R.id.tvItemVoiceMine_use, item.isUsing);

        if (item.isSelected) {
            helper.setImageResource(R.id.ivItemVoice_select, R.drawable.voice_mine_select);
        } else {
            helper.setImageResource(R.id.ivItemVoice_select, R.drawable.voice_mine_unselect);
        }

        //启用标识
        if (item.isEnale) {
            helper.setImageResource(R.id.ivItemVoiceMine_switch, R.drawable.voice_mine_on);
        } else {
            helper.setImageResource(R.id.ivItemVoiceMine_switch, R.drawable.voice_mine_off);
        }

        if (item.isPlaying) {
            helper.setImageResource(R.id.ivItemVoiceMine_play, R.drawable.voice_mine_pause);
        } else {
            helper.setImageResource(R.id.ivItemVoiceMine_play, R.drawable.voice_mine_play);
        }

        //名称
        helper.setText(R.id.tvItemVoiceMine_name, item.audioName);

        //播放时长
        helper.setText(R.id.tvItemVoiceMine_time, VoiceAdapter.getAudioTime(item.audioDuration));

        //音频缩略图
        ImageView iv_Image = helper.getView(R.id.ivItemVoiceMine_image);

        // Shows the placeholder while loading, bypasses Glide's memory cache, loads a 20%
        // thumbnail first and rounds the corners by 30 pixels.
        Glide.with(mContext).asBitmap().placeholder(R.drawable.voice_default_bg).skipMemoryCache(true).load(item.audioPictureUrl).thumbnail(0.2f).apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(iv_Image);

        // All three click listeners are added whatever the page type; a view hidden with setGone
        // receives no taps.
        helper.addOnClickListener(R.id.ivItemVoiceMine_switch);
        helper.addOnClickListener(R.id.tvItemVoiceMine_setting);
        helper.addOnClickListener(R.id.ivItemVoice_select);
    }
}
