/*
 * Reports whether the permissions needed for a ringtone setting were granted, and lets the user
 * grant them, open auto-start settings or pick a wallpaper. The launching intent supplies isAllow,
 * isNotification and the permission name shown in two labels. onCreate picks the success or
 * failure layout and the state of the auth button, and may prompt for notification access.
 * onResume works these labels out again, so changes made in system settings show on return. auth
 * requests permissions or opens notification settings, and the wallpaper button stores a picked
 * image path and starts WallpaperService.
 */
package com.zenvafen.elves.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.service.WallpaperService;
import com.zenvafen.elves.util.AutoStartUtil;
import com.zenvafen.elves.util.GlideEngine;
import com.zenvafen.elves.util.NotificationUtil;
import com.zenvafen.elves.view.dialog.HintDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * 设置结果Activity
 */
public class SettingResultActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read once from the intent and never changed, so the button state depends on them plus the
     * live notification check.
     */
    private boolean mIsAllowPermission, mIsNotification;
    private TextView mTvAuth, mTvWallpaper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_result);

        mIsAllowPermission = getIntent().getBooleanExtra("isAllow", false);
        mIsNotification = getIntent().getBooleanExtra("isNotification", false);
        String permissionsName = getIntent().getStringExtra("permissions");

        TextView tvAuthName = findViewById(R.id.tvActSettingResult_authname);
        TextView tvPermissions = findViewById(R.id.tvActSettingResult_permissions);
        mTvAuth = findViewById(R.id.tvActSettingResult_auth);
        mTvWallpaper = findViewById(R.id.tvActSettingResult_wallpaper);

        tvAuthName.setText(permissionsName);
        tvPermissions.setText(permissionsName);

        if (mIsAllowPermission) showSuccess();
        else showFail();

        // Shows "去授权" when permissions are missing, or when notifications are needed but off; for
        // example isAllow true, isNotification true and notifications off give the yellow button.
        if (!mIsAllowPermission || (mIsNotification && !NotificationUtil.isNotificationEnabled(this))){
            mTvAuth.setText("去授权");
            mTvAuth.setBackgroundResource(R.drawable.yellow_raduis20_bg);
        }else {
            mTvAuth.setText("已授权");
            mTvAuth.setBackgroundResource(R.drawable.light_gray_raduis20_bg);
        }

        mTvAuth.setOnClickListener(this);
        mTvWallpaper.setOnClickListener(this);
        findViewById(R.id.tvActSettingResult_start).setOnClickListener(this);
        findViewById(R.id.tvActSettingResult_go).setOnClickListener(this);
        findViewById(R.id.ivActSettingResult_back).setOnClickListener(this);

        // The prompt appears only when the permissions were granted but notification access is
        // still needed and off.
        if (mIsAllowPermission && mIsNotification && !NotificationUtil.isNotificationEnabled(this)) {
            HintDialog hintDialog = new HintDialog(mContext, new CommonListener.IOnHintDialogCallBack() {
                @Override
                public void onHintConfirm(boolean isOk) {
                    // Opens the system notification access settings from the dialog's confirm
                    // callback.
                    NotificationUtil.notificationAccessSetting(mContext);
                }

                @Override
                public void onHintOnceAgain(boolean isOk) {
                }
            });
            hintDialog.show();
            hintDialog.setTitle("权限提示");
            hintDialog.setContent("为了您能正常使用提示音功能，请开启通知权限");
            hintDialog.setButtonText("暂不授权", "去授权");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this runs on first display too and is where the
        // button gets disabled once everything is granted.
        updateData();
    }

    private void updateData() {
        // Checks the running service by its class name; the label only ever changes to "已设置" here
        // and is never reset.
        if (WallpaperService.isServiceWork(mContext, "com.zenvafen.elves.service.WallpaperService"))mTvWallpaper.setText("已设置");

        if (!mIsAllowPermission || (mIsNotification && !NotificationUtil.isNotificationEnabled(this))){
            mTvAuth.setText("去授权");
            mTvAuth.setBackgroundResource(R.drawable.yellow_raduis20_bg);
        }else {
            mTvAuth.setText("已授权");
            // Disabled only in this branch, so once everything is granted the button can no longer
            // be tapped.
            mTvAuth.setEnabled(false);
            mTvAuth.setBackgroundResource(R.drawable.light_gray_raduis20_bg);
        }
    }

    /**
     * 授权失败
     */
    private void showFail() {
        findViewById(R.id.llActSettingResult_fail).setVisibility(View.VISIBLE);
        findViewById(R.id.llActSettingResult_success).setVisibility(View.GONE);
        findViewById(R.id.tvActSettingResult_hint).setVisibility(View.GONE);
    }

    /**
     * 授权成功
     */
    private void showSuccess() {
        findViewById(R.id.llActSettingResult_fail).setVisibility(View.GONE);
        findViewById(R.id.llActSettingResult_success).setVisibility(View.VISIBLE);
        findViewById(R.id.tvActSettingResult_hint).setVisibility(View.VISIBLE);
    }

    /**
     * 权限授权
     * @param isBack 是否重新设置
     */
    private void auth(final boolean isBack) {
        // WRITE_SETTINGS and the storage permissions are requested only when the intent said they
        // were missing; otherwise only notification access is checked. With isBack true (the redo
        // button), a granted request shows a toast and closes this screen so the setting is done
        // again; with false the screen stays open.
        if (!mIsAllowPermission){
            checkPermissions(new CommonListener.IOnPermissionCallBack() {
                @Override
                public void permissionState(boolean isOpen) {
                    if (isOpen) {
                        // After the grant, notification access settings open next if notifications
                        // are needed and still off.
                        if (mIsNotification && !NotificationUtil.isNotificationEnabled(mContext)) {
                            NotificationUtil.notificationAccessSetting(mContext);
                        }
                        if (isBack){
                            showToast("权限获取成功，请重新设置提示音");
                            SettingResultActivity.this.finish();
                        }
                    }
                }
            },
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        }else if (mIsNotification && !NotificationUtil.isNotificationEnabled(mContext)) {
            NotificationUtil.notificationAccessSetting(mContext);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvActSettingResult_auth) { //点击去授权按钮
            auth(false);
        }else if (v.getId() == R.id.tvActSettingResult_start) { //点击去手机设置按钮
            AutoStartUtil.startToAutoStartSetting(mContext);
        }else if (v.getId() == R.id.tvActSettingResult_go) { //点击重新设置按钮
            auth(true);
        }else if (v.getId() == R.id.ivActSettingResult_back) { //点击头部返回
            finish();
        }else if (v.getId() == R.id.tvActSettingResult_wallpaper) { //点击设置壁纸按钮
            showToast("请选择壁纸");
            // The gallery picker opens from inside the permission callback for storage and camera.
            checkPermissions(new CommonListener.IOnPermissionCallBack() {
                @Override
                public void permissionState(boolean permission) {
                    // Only one image can be picked, so the first entry of the result list holds
                    // it.
                    PictureSelector.create(mContext)
                            .openGallery(PictureMimeType.ofImage())
                            .rotateEnabled(false)
                            .isWeChatStyle(true)
                            .maxSelectNum(1)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    if (result != null) {
                                        String path = result.get(0).getRealPath();
                                        // The path is written under "wallpaper" before
                                        // WallpaperService is started, so it is already in
                                        // preferences when the service launches.
                                        mPreferences.putStringValue("wallpaper", path);
                                        WallpaperService.startService(mContext);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            },  Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        }
    }
}
