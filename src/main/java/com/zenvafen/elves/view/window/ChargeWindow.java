/*
 * Bottom popup for one sound collection. It previews the charging sound (audioPath) or the
 * unplugging sound (audioUrl), and the set button applies both. Free items go through openAdr
 * before saving. Paid items need a login token and then a purchase request, whose failure codes
 * lead to openAdr or a VIP dialog. setVoice stores both sounds, logs an analytics event, opens the
 * result screen and closes the popup; showing dims the activity, and dismissing restores it and
 * stops playback.
 */
package com.zenvafen.elves.view.window;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.LoginActivity;
import com.zenvafen.elves.activity.SettingResultActivity;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.entity.VoiceInfo;
import com.zenvafen.elves.net.HttpUtil;
import com.zenvafen.elves.util.MediaUtil;
import com.zenvafen.elves.util.MyApplication;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.GlideRoundTransform;
import com.zenvafen.elves.view.dialog.VipDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * @desc 提示音合集弹窗：试听并设置充电音(audioPath)和断电音(audioUrl)
 */
public class ChargeWindow extends PopupWindow implements View.OnClickListener {
    private Activity mContext;
    private String mLabelName;
    private VoiceInfo mVoiceInfo;
    private MediaUtil mMediaUtil = new MediaUtil();
    /**
     * 正在试听的按钮id，0为未播放
     */
    private int mPlayingId = 0;

    public ChargeWindow(Activity context, String labelName, VoiceInfo voiceInfo) {
        super();
        this.mContext = context;
        this.mLabelName = labelName;
        this.mVoiceInfo = voiceInfo;
        View contentView = View.inflate(context, R.layout.window_charge, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.BottomMoveStyle);
        initialView(contentView);
    }

    private void initialView(View view) {
        Glide.with(mContext).load(mVoiceInfo.audioPictureUrl).placeholder(R.drawable.voice_default_bg)
                .transform(new GlideRoundTransform(mContext, 10)).into((ImageView) view.findViewById(R.id.ivWindowCharge_logo));
        ((TextView) view.findViewById(R.id.tvWindowCharge_name)).setText(mVoiceInfo.audioName);
        ((TextView) view.findViewById(R.id.tvWindowCharge_content)).setText(mLabelName);
        // 与列表相同的免费/VIP/金币标识
        String flag = mVoiceInfo.iffree == 1 ? "免费" : mVoiceInfo.iffree == 2 ? "VIP" : mVoiceInfo.audioPrice + "";
        ((TextView) view.findViewById(R.id.tvWindowCharge_free)).setText(flag);
        view.findViewById(R.id.tvWindowCharge_charge).setOnClickListener(this);
        view.findViewById(R.id.tvWindowCharge_uncharge).setOnClickListener(this);
        view.findViewById(R.id.tvWindowCharge_setting).setOnClickListener(this);
        // When a preview finishes, clearing mPlayingId makes the next tap on that button play
        // again rather than act as stop.
        mMediaUtil.setVoicePlayListener(() -> mPlayingId = 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvWindowCharge_charge || id == R.id.tvWindowCharge_uncharge) {
            // 再次点击正在试听的按钮则停止
            boolean isPlay = mPlayingId != id;
            // Any running preview stops first. Tapping charge while unplug plays switches sounds;
            // tapping charge while charge plays just stops it.
            mMediaUtil.releaseMedia();
            mPlayingId = 0;
            if (isPlay) {
                mPlayingId = id;
                mMediaUtil.playVoice(id == R.id.tvWindowCharge_charge ? mVoiceInfo.audioPath : mVoiceInfo.audioUrl);
            }
        } else if (id == R.id.tvWindowCharge_setting) {
            // Stops any preview before the set flow leaves or closes the popup.
            mMediaUtil.releaseMedia();
            mPlayingId = 0;
            if (mVoiceInfo.iffree == 1) {
                openAdr();
            } else if (TextUtils.isEmpty(CommonData.sUserToken)) {
                showToast("请登录后访问");
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                dismiss();
            } else {
                buyVoice();
            }
        }
    }

    private void openAdr() {
        // Saves only when the ad reports completion; otherwise the popup stays open.
        MyApplication.getInstance().openAdr(mContext, isComplete -> {
            if (isComplete) {
                setVoice();
            }
        });
    }

    /**
     * 购买提示音合集：4000看广告，4002/4003打开VIP弹窗
     */
    private void buyVoice() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mVoiceInfo.id);
        params.put("type", CommonData.REQUEST_BUY_TYPE_COLLECTION);
        new HttpUtil(mContext).requestByPost(CommonData.sServerUrl + "/userandaudio/payChargeIntersection", params, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String data) {
                // Any success response leads straight to setVoice, and the response data is not
                // read.
                setVoice();
            }

            @Override
            public void onResponseFailed(int code) {
                // Tag passed to the VIP dialog, built from the label and collection id.
                String tag = "提示音合集+" + mLabelName + "+" + mVoiceInfo.id;
                // Codes other than these three leave the popup open without a message.
                if (code == 4000) {
                    showToast("需要看广告");
                    openAdr();
                } else if (code == 4002) {
                    dismiss();
                    VipDialog.show(mContext, tag, 3);
                } else if (code == 4003) {
                    dismiss();
                    VipDialog.show(mContext, tag, 2);
                }
            }
        });
    }

    /**
     * 保存充电音和断电音。两者文件名不同，服务下载缓存时不会互相覆盖
     */
    private void setVoice() {
        // The two records differ only in name suffix and sound URL; both carry the collection's
        // cover image.
        PersonalizeVoiceInfo charge = new PersonalizeVoiceInfo("", mVoiceInfo.audioName + "-充电", null, mVoiceInfo.audioPath);
        charge.audioPictureUrl = mVoiceInfo.audioPictureUrl;
        VoiceStoreUtil.saveChargeVoice(mContext, charge);
        PersonalizeVoiceInfo uncharge = new PersonalizeVoiceInfo("", mVoiceInfo.audioName + "-断电", null, mVoiceInfo.audioUrl);
        uncharge.audioPictureUrl = mVoiceInfo.audioPictureUrl;
        VoiceStoreUtil.saveUnchaegeVoice(mContext, uncharge);
        MobclickAgent.onEvent(mContext, "ChargeList_SetOk", "提示音合集+" + mLabelName + "+" + mVoiceInfo.audioName + "+" + mVoiceInfo.id);
        Intent intent = new Intent(mContext, SettingResultActivity.class);
        // Extras read by the result screen, which is told to check notification-listener
        // permission.
        intent.putExtra("isAllow", true);
        intent.putExtra("isNotification", true);
        intent.putExtra("permissions", "通知监听权限");
        mContext.startActivity(intent);
        // dismiss also releases playback and restores the window alpha.
        dismiss();
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the activity behind the popup; dismiss sets it back to 1.
        backgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        // Releasing first stops previews when the popup closes by outside touch or back press as
        // well.
        mMediaUtil.releaseMedia();
        super.dismiss();
        backgroundAlpha(1f);
    }

    private void backgroundAlpha(float alpha) {
        // Changing the activity window's alpha dims everything behind the popup.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }
}
