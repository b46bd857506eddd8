/*
 * Binds each VoiceInfo row: a rounded thumbnail, the setting button, a second line showing either
 * a formatted duration or the synopsis, a price flag, a play or pause icon and the name. The page
 * type passed to the constructor decides whether the setting button reports clicks and which text
 * fills the second line. The static getAudioTime is also used by VoiceAddAdapter,
 * VoiceLocalAdapter, VoiceMineAdapter and VoiceSocialAdapter to format durations.
 */
package com.zenvafen.elves.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.entity.VoiceInfo;

public class VoiceAdapter extends BaseQuickAdapter<VoiceInfo, BaseViewHolder> {
    /**
     * Compared against CommonData constants in convert and set only by the constructor, so
     * changing the page type needs a new adapter.
     */
    private int mDataType = 0;

    public VoiceAdapter(int dataType) {
        super(R.layout.item_voice);
        mDataType = dataType;
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceInfo item) {
        ImageView iv_logo = helper.getView(R.id.ivItemVoice_logo);
        //缩略图
        if (!TextUtils.isEmpty(item.audioPictureUrl)) {
            // Shows the default background while loading and first decodes a copy at 20% of full
            // size. The image is fitted to the view before its corners are rounded by 10 pixels,
            // so the rounding follows the fitted bitmap.
            Glide.with(mContext)
                    .load(item.audioPictureUrl)
                    .thumbnail(0.2f)
                    .transform(new FitCenter(), new RoundedCorners(10))
                    .placeholder(R.drawable.voice_default_bg)
                    .into(iv_logo);
        } else {
            // A recycled row drops the previous voice's picture.
            Glide.with(mContext).clear(iv_logo);
            iv_logo.setImageResource(R.drawable.voice_default_bg);
        }

        // On the charge-all page no child click listener is added to the setting button, so taps
        // on it reach no item-child callback.
        if (mDataType != CommonData.VOICE_PAGE_TYPE_CHARGE_ALL) {
            helper.addOnClickListener(R.id.tvItemVoice_setting);
        }

        helper.setText(R.id.tvItemVoice_setting, "设置");
        helper.setBackgroundRes(R.id.tvItemVoice_setting, R.drawable.voice_setting_bg);
        //音频时长
        if (mDataType == CommonData.VOICE_PAGE_TYPE_HOT) {
            // Only the hot page shows the duration; every other page type puts the synopsis in the
            // same view.
            helper.setText(R.id.tvItemVoice_time, getAudioTime(item.audioDuration));
        } else {
            helper.setText(R.id.tvItemVoice_time, item.synopsis);
        }
        // iffree picks the flag. Values 1 and 2 clear the gold icon a priced row may have left.
        // Value 3 adds that icon and shows audioPrice as text. Any other value leaves the flag
        // view unchanged.
        TextView tv_flag = helper.getView(R.id.tvItemVoice_flag);
        //免费状态
        if (item.iffree == 1) {
            tv_flag.setText("免费");
            tv_flag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv_flag.setTextColor(mContext.getResources().getColor(R.color.light_blue));
            tv_flag.setBackgroundResource(R.drawable.light_blue_radius5_empty_bg);
        } else if (item.iffree == 2) {
            helper.setText(R.id.tvItemVoice_flag, "VIP");
            tv_flag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv_flag.setTextColor(mContext.getResources().getColor(R.color.vip_flag));
            tv_flag.setBackgroundResource(R.drawable.vip_flag_bg);
        } else if (item.iffree == 3) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.voice_type_gold);
            tv_flag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tv_flag.setText(item.audioPrice + "");
            tv_flag.setTextColor(mContext.getResources().getColor(R.color.vip_prop));
            tv_flag.setBackgroundResource(R.drawable.vip_prop_bg);
        }

        if (item.isPlaying) {
            helper.setImageResource(R.id.ivItemVoice_play, R.drawable.voice_mine_pause);
        } else {
            helper.setImageResource(R.id.ivItemVoice_play, R.drawable.voice_mine_play);
        }

        //名称
        helper.setText(R.id.tvItemVoice_name, item.audioName);
    }

    public static String getAudioTime(long time) {
        String audioTime = "";

        // The input is treated as seconds. For 125, minute is 2 and second is 5, which pad to "02
        // : 05"; 600 gives "10 : 00". Minutes of 100 or more just widen, so 6000 gives "100 : 00".
        int minute = (int) (time / 60);
        int second = (int) (time - minute * 60);

        if (minute < 10) {
            audioTime = "0";
        }
        audioTime += minute + " : ";
        if (second < 10) {
            audioTime += "0";
        }
        audioTime += second;

        return audioTime;
    }
}
