/*
 * Shows a bottom popup where the user picks where the voice in mVoiceInfo should be applied. It
 * builds one header row per allowed target, and some rows expand into a contact-name row. Row
 * clicks toggle the two selection flags kept on each SettingHeadInfo in mDataList. The set button
 * checks those flags, then applyPermissions decides whether settings and storage permissions are
 * needed. saveVoiceToLocal stores the voice for each target, downloading first for the alarm and
 * SMS rows, and gotoResultActivity logs an analytics event and opens SettingResultActivity. While
 * the popup is shown, the host activity's window is dimmed to half alpha.
 */
package com.zenvafen.elves.view.window;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.SettingResultActivity;
import com.zenvafen.elves.adapter.SettingAdapter;
import com.zenvafen.elves.adapter.VoiceAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.MediaMDL;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.entity.SettingBodyInfo;
import com.zenvafen.elves.entity.SettingHeadInfo;
import com.zenvafen.elves.entity.VoiceBaseInfo;
import com.zenvafen.elves.util.SoundUtils;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 设置铃声弹窗
 */
public class SettingWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Host activity. It is used for inflating, permission requests, toasts, starting the result
     * screen and dimming its window, so it has to be an Activity.
     */
    private Activity mContext;
    /**
     * Voice being set. When it is null no rows are built and the name and duration labels stay
     * unset; downloadVoice writes the downloaded path back into it.
     */
    private VoiceBaseInfo mVoiceInfo;
    /**
     * Rows of the list. Every entry this class adds is a SettingHeadInfo, and only the weixin and
     * QQ heads carry a SettingBodyInfo sub item.
     */
    private List<MultiItemEntity> mDataList;
    /**
     * Set once the result screen has been started, so a later permission callback or a repeated
     * apply does not open it a second time.
     */
    private boolean mIsShow = false;
    /**
     * Page the popup was opened from. It is compared with the CommonData page constants, both to
     * filter the rows and to pick the analytics event.
     */
    private int mPageType;
    /**
     * Prefix of the analytics label; when it is empty, no event is sent.
     */
    private String mDataType;

    /**
     * Builds a full-width, wrap-content popup that takes focus and closes on an outside touch. The
     * rows are built once, here, from voiceInfo and type; changing either later does not rebuild
     * the list.
     */
    public SettingWindow(Activity context, int type, String datatype, VoiceBaseInfo voiceInfo) {
        super();
        this.mContext = context;
        this.mVoiceInfo = voiceInfo;
        this.mPageType = type;
        this.mDataType = datatype;
        View contentView = View.inflate(context, R.layout.window_setting, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.BottomMoveStyle);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initialView(contentView);
    }

    private SettingAdapter mSettingAdapter;

    private void initialView(View view) {
        RecyclerView rcv_content = view.findViewById(R.id.rcvWindowSetting_content);
        rcv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_content.setNestedScrollingEnabled(false);
        mDataList = new ArrayList<>();
        mSettingAdapter = new SettingAdapter(mVoiceInfo);
        mSettingAdapter.setNewData(mDataList);
        rcv_content.setAdapter(mSettingAdapter);
        mSettingAdapter.setOnItemChildClickListener(childClickListener);
        // Rows are added only when a voice is given. With a null voice the list stays empty, and
        // the set button only shows the no-selection toast.
        if (null != mVoiceInfo) {
            createTypeData();
            ((TextView) view.findViewById(R.id.tvWindowSetting_name)).setText(mVoiceInfo.audioName);
            ((TextView) view.findViewById(R.id.tvWindowSetting_time)).setText(VoiceAdapter.getAudioTime(mVoiceInfo.audioDuration));
        }
        view.findViewById(R.id.tvWindowSetting_set).setOnClickListener(this);
    }

    /**
     * Adds one header per entry of audioType, in array order, when that type is allowed on this
     * page. Page values at or below VOICE_PAGE_TYPE_SOCIAL allow weixin and QQ, and values below
     * it allow every type. Otherwise a type shows only on its own page, for example alarm only on
     * VOICE_PAGE_TYPE_ALARM. A repeated type adds a repeated row, and an unmatched type adds none.
     */
    private void createTypeData() {
        if (mVoiceInfo.audioType != null && mVoiceInfo.audioType.length > 0) {
            for (int i = 0; i < mVoiceInfo.audioType.length; i++) {
                int type = mVoiceInfo.audioType[i];
                if (mPageType <= CommonData.VOICE_PAGE_TYPE_SOCIAL && type == CommonData.VOICE_SETTING_TYPE_WEIXIN) {
                    SettingHeadInfo weixin = new SettingHeadInfo("微信", R.drawable.window_setting_weixin, "voice_type_weixin_msg");
                    // The sub item shares the header's key and is the row that expands to hold
                    // contact names.
                    weixin.addSubItem(new SettingBodyInfo("voice_type_weixin_msg"));
                    mDataList.add(weixin);
                } else if (mPageType <= CommonData.VOICE_PAGE_TYPE_SOCIAL && type == CommonData.VOICE_SETTING_TYPE_QQ) {
                    SettingHeadInfo qq = new SettingHeadInfo("QQ", R.drawable.window_setting_qq, "voice_type_qq_msg");
                    qq.addSubItem(new SettingBodyInfo("voice_type_qq_msg"));
                    mDataList.add(qq);
                } else if ((mPageType == CommonData.VOICE_PAGE_TYPE_ALARM || mPageType < CommonData.VOICE_PAGE_TYPE_SOCIAL) && type == CommonData.VOICE_SETTING_TYPE_ALARM) {
                    SettingHeadInfo alarm = new SettingHeadInfo("闹钟", R.drawable.window_setting_alarm, "voice_type_alarm");
                    mDataList.add(alarm);
                } else if ((mPageType == CommonData.VOICE_PAGE_TYPE_MSG || mPageType < CommonData.VOICE_PAGE_TYPE_SOCIAL) && type == CommonData.VOICE_SETTING_TYPE_MSG) {
                    // The SMS row uses the key voice_type_ring, so it is sent through the download
                    // path and sets the notification sound, as the alarm row sets the alarm sound.
                    SettingHeadInfo ring = new SettingHeadInfo("短信", R.drawable.window_setting_msg, "voice_type_ring");
                    mDataList.add(ring);
                } else if ((mPageType == CommonData.VOICE_PAGE_TYPE_CHARGE || mPageType < CommonData.VOICE_PAGE_TYPE_SOCIAL) && type == CommonData.VOICE_SETTING_TYPE_CHARGE) {
                    SettingHeadInfo charge = new SettingHeadInfo("充电", R.drawable.window_setting_charge, "voice_type_charge");
                    mDataList.add(charge);
                } else if ((mPageType == CommonData.VOICE_PAGE_TYPE_UNCHARGE || mPageType < CommonData.VOICE_PAGE_TYPE_SOCIAL) && type == CommonData.VOICE_SETTING_TYPE_UNCHARGE) {
                    SettingHeadInfo uncharge = new SettingHeadInfo("断电", R.drawable.window_setting_uncharge, "voice_type_uncharge");
                    mDataList.add(uncharge);
                }
            }
        }
    }

    /**
     * Requests the given permissions and reports one boolean to listener, which is true only when
     * every permission was granted. A partial grant, a denial and a permanent denial all report
     * false with a toast, and a permanent denial also opens the app's permission settings page.
     */
    public void checkPermissions(CommonListener.IOnPermissionCallBack listener, String... permissions) {
        XXPermissions.with(mContext).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    if (null != listener) {
                        listener.permissionState(true);
                    }
                } else {
                    if (null != listener) {
                        listener.permissionState(false);
                    }
                    showToast("获取部分权限成功，但部分权限未正常授予");
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    if (null != listener) {
                        listener.permissionState(false);
                    }
                    showToast("被永久拒绝授权，请手动授予权限");
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(mContext, permissions);
                } else {
                    if (null != listener) {
                        listener.permissionState(false);
                    }
                    showToast("获取权限失败");
                }
            }
        });
    }

    /**
     * Scans the header rows to choose a path. An all-selected alarm or SMS row sets isRingAlarm.
     * Any other all-selected row, or any row with specific contacts, sets isNotification. Only
     * isRingAlarm asks for permissions before saving, and when neither flag is set nothing is
     * saved and no result screen opens.
     */
    private void applyPermissions() {
        boolean isNotification = false;
        boolean isRingAlarm = false;
        for (MultiItemEntity entityInfo : mDataList) {
            if (entityInfo instanceof SettingHeadInfo) {
                SettingHeadInfo headInfo = (SettingHeadInfo) entityInfo;
                if (headInfo.isAllSelected) {
                    if ("voice_type_alarm".equals(headInfo.settingType) || "voice_type_ring".equals(headInfo.settingType)){
                        isRingAlarm = true;
                        // The continue skips the isNotification line, so an alarm or SMS row on
                        // its own does not count as a notification target.
                        continue;
                    }
                } else if (!headInfo.isSpecificSelected) {
                    continue;
                }
                isNotification = true;
            }
        }
        if (isRingAlarm) {
            final boolean finalIsNotification = isNotification;
            checkPermissions(new CommonListener.IOnPermissionCallBack() {
                @Override
                public void permissionState(boolean state) {
                    if (state) {
                        // When permission is refused nothing is saved, but the result screen still
                        // opens with isAllow false.
                        saveVoiceToLocal();
                    }
                    // Concatenation binds before the ternaries. With notification targets and a
                    // refusal the label is 通知/闹钟/短信权限; with notification targets and a grant it is
                    // 通知权限. Without notification targets it is 闹钟/短信权限 whatever the state.
                    final String permissions = finalIsNotification ? !state ?  "通知" + "/闹钟/短信权限" : "通知" + "权限" : "" + "闹钟/短信权限";
                    if (!mIsShow) {
                        mIsShow = true;
                        gotoResultActivity(state, finalIsNotification, permissions);
                    }
                }
            }, Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (isNotification){
            // Without alarm or SMS rows no permission is requested, and the result is reported as
            // allowed.
            saveVoiceToLocal();
            if (!mIsShow) {
                mIsShow = true;
                gotoResultActivity(true, true, "通知权限");
            }
        }
    }

    /**
     * Logs a per-page event only for an allowed result with a non-empty mDataType, using the label
     * dataType+audioName+id. For example, mDataType "new", name "Rain" and id 12 give new+Rain+12.
     * The charge and uncharge pages share one event id and are told apart by a leading 充电音 or 断电音
     * part. The result screen is started in every case, and the popup then dismisses itself.
     */
    private void gotoResultActivity(boolean isAllow, boolean isNotification, String permissions) {
        if (isAllow && !TextUtils.isEmpty(mDataType)) {
            switch (mPageType) {
                case CommonData.VOICE_PAGE_TYPE_COLLECTION: //收藏
                    MobclickAgent.onEvent(mContext, "CollectionDetails_SetOk", mDataType + "+" + mVoiceInfo.audioName + "+" + mVoiceInfo.id);
                    break;
                case CommonData.VOICE_PAGE_TYPE_BANNER: //Banner
                    MobclickAgent.onEvent(mContext, "BannerList_SetOk", mDataType + "+" + mVoiceInfo.audioName + "+" + mVoiceInfo.id);
                    break;
                case CommonData.VOICE_PAGE_TYPE_HOT:
                    MobclickAgent.onEvent(mContext, "collection_hot_SetOk", mDataType + "+" + mVoiceInfo.audioName + "+" + mVoiceInfo.id);
                    break;
                case CommonData.VOICE_PAGE_TYPE_HOT_ALL: //更多
                    MobclickAgent.onEvent(mContext, "MoreList_SetOk", mDataType + "+" + mVoiceInfo.audioName + "+" + mVoiceInfo.id);
                    break;
                case CommonData.VOICE_PAGE_TYPE_SOCIAL: //社交
                    MobclickAgent.onEvent(mContext, "SocialList_SetOk", mDataType + "+" + mVoiceInfo.audioName + "+" + mVoiceInfo.id);
                    break;
                case CommonData.VOICE_PAGE_TYPE_ALARM: //闹钟
                    MobclickAgent.onEvent(mContext, "ClockList_SetOk", mDataType + "+" + mVoiceInfo.audioName + "+" + mVoiceInfo.id);
                    break;
                case CommonData.VOICE_PAGE_TYPE_MSG:
                    MobclickAgent.onEvent(mContext, "MessageList_SetOk", mDataType + "+" + mVoiceInfo.audioName + "+" + mVoiceInfo.id);
                    break;
                case CommonData.VOICE_PAGE_TYPE_CHARGE:
                    MobclickAgent.onEvent(mContext, "ChargeList_SetOk", "充电音"+"+" + mDataType + "+" + mVoiceInfo.audioName + "+" + mVoiceInfo.id);
                    break;
                case CommonData.VOICE_PAGE_TYPE_UNCHARGE:
                    MobclickAgent.onEvent(mContext, "ChargeList_SetOk", "断电音"+"+" + mDataType + "+" + mVoiceInfo.audioName + "+" + mVoiceInfo.id);
                    break;
                default:
                    break;
            }
        }
        // These three extras are what SettingResultActivity receives: whether saving was allowed,
        // whether notification targets were chosen, and the permission label.
        Intent intent = new Intent(mContext, SettingResultActivity.class);
        intent.putExtra("isAllow", isAllow);
        intent.putExtra("isNotification", isNotification);
        intent.putExtra("permissions", permissions);
        mContext.startActivity(intent);
        dismiss();
    }

    /**
     * Saves the voice for every selected header. An all-selected row saves one record with an
     * empty name, except that alarm and SMS rows go through downloadVoice because they also set a
     * system sound. A specific-selected row saves one record per contact name under the row's key,
     * with remotePath set to the audio URL, so two names give two storeVoice calls.
     */
    private void saveVoiceToLocal() {
        for (MultiItemEntity entityInfo : mDataList) {
            if (entityInfo instanceof SettingHeadInfo) {
                SettingHeadInfo headInfo = (SettingHeadInfo) entityInfo;
                if (headInfo.isAllSelected) {
                    PersonalizeVoiceInfo voiceInfo = new PersonalizeVoiceInfo("", mVoiceInfo.audioName, mVoiceInfo.audioPath, mVoiceInfo.audioUrl);
                    voiceInfo.fileDuration = mVoiceInfo.audioDuration;
                    voiceInfo.voiceEnable = true;
                    voiceInfo.audioPictureUrl = mVoiceInfo.audioPictureUrl;
                    if ("voice_type_alarm".equals(headInfo.settingType) || "voice_type_ring".equals(headInfo.settingType)) {
                        downloadVoice(headInfo.settingType, mVoiceInfo);
                    } else {
                        VoiceStoreUtil.storeVoice(mContext, headInfo.settingType, voiceInfo);
                    }
                } else {
                    if (headInfo.isSpecificSelected) {
                        // The first sub item is the SettingBodyInfo added in createTypeData, and
                        // onClick has already rejected a specific row that has no names.
                        SettingBodyInfo bodyInfo = (SettingBodyInfo) headInfo.getSubItems().get(0);
                        if ((bodyInfo.nameList != null && !bodyInfo.nameList.isEmpty())) {
                            for (String name : bodyInfo.nameList) {
                                PersonalizeVoiceInfo voiceInfo = new PersonalizeVoiceInfo(name, mVoiceInfo.audioName, mVoiceInfo.audioPath, mVoiceInfo.audioUrl);
                                voiceInfo.fileDuration = mVoiceInfo.audioDuration;
                                voiceInfo.voiceEnable = true;
                                voiceInfo.audioPictureUrl = mVoiceInfo.audioPictureUrl;
                                voiceInfo.remotePath = mVoiceInfo.audioUrl;
                                VoiceStoreUtil.storeVoice(mContext, headInfo.settingType, voiceInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 下载音频
     *
     * @param voiceInfo
     */
    private void downloadVoice(final String type, final VoiceBaseInfo voiceInfo) {
        // Called with mVoiceInfo itself, so after the path is written back, voiceInfo.audioPath
        // reads the downloaded file. If the download fails, nothing is set or stored, and a toast
        // says so.
        VoiceStoreUtil.downloadVoice(mContext, voiceInfo, new CommonListener.IOnVoiceDowanloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                mVoiceInfo.audioPath = path;
                PersonalizeVoiceInfo info = new PersonalizeVoiceInfo("", mVoiceInfo.audioName, mVoiceInfo.audioPath, mVoiceInfo.audioUrl);
                info.audioPictureUrl = mVoiceInfo.audioPictureUrl;
                info.fileDuration = mVoiceInfo.audioDuration;
                // The alarm key sets the system alarm sound and the SMS key sets the notification
                // sound; the record is stored after the sound is set.
                if ("voice_type_alarm".equals(type)) {
                    SoundUtils.setVoice(mContext, new MediaMDL(voiceInfo.audioPath, voiceInfo.audioName), RingtoneManager.TYPE_ALARM);
                } else if ("voice_type_ring".equals(type)) {
                    SoundUtils.setVoice(mContext, new MediaMDL(voiceInfo.audioPath, voiceInfo.audioName), RingtoneManager.TYPE_NOTIFICATION);
                }
                VoiceStoreUtil.storeVoice(mContext, type, info);
            }

            @Override
            public void onDownloadFailed() {
                showToast("下载失败");
            }
        });
    }

    /**
     * Handles the two radio buttons and the select icon of a header row. The any button toggles
     * specific selection, clears all-selection when it turns on, and expands or collapses the
     * contact row to match. The all button toggles all-selection, clears specific selection when
     * it turns on, and always collapses. The select icon toggles only all-selection, so both flags
     * can end up true. The list is then reset so every row redraws.
     */
    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The cast assumes the clicked child belongs to the header row at this position.
            SettingHeadInfo headInfo = (SettingHeadInfo) mDataList.get(position);
            if (view.getId() == R.id.rbItemSetting_any) {
                headInfo.isSpecificSelected = !headInfo.isSpecificSelected;
                if (headInfo.isSpecificSelected) {
                    headInfo.isAllSelected = false;
                    mSettingAdapter.expand(position, true);
                } else {
                    mSettingAdapter.collapse(position, true);
                }
            } else if (view.getId() == R.id.rbItemSetting_all) {
                headInfo.isAllSelected = !headInfo.isAllSelected;
                if (headInfo.isAllSelected) {
                    headInfo.isSpecificSelected = false;
                }
                mSettingAdapter.collapse(position, true);
            } else if (view.getId() == R.id.ivItemSetting_select) {
                headInfo.isAllSelected = !headInfo.isAllSelected;
            }
            mSettingAdapter.setNewData(mDataList);
        }
    };

    /**
     * Skips the toast when no context is set.
     */
    protected void showToast(String msg) {
        if(null != mContext) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dims the host window to half alpha. Only this show method dims it, and dismiss restores full
     * alpha.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        backgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        backgroundAlpha(1f);
    }

    /**
     * Changes the alpha on the window's attributes and writes them back, so the window applies the
     * change.
     */
    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Checks before applying: at least one header must be selected, and every specific-selected
     * row must already have contact names. Otherwise a toast is shown and nothing is applied; the
     * first specific row without names stops the whole check.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvWindowSetting_set) {
            boolean isSelected = false;
            for (MultiItemEntity entityInfo : mDataList) {
                if (entityInfo instanceof SettingHeadInfo) {
                    SettingHeadInfo headInfo = (SettingHeadInfo) entityInfo;
                    if (headInfo.isAllSelected || headInfo.isSpecificSelected) {
                        isSelected = true;
                    }
                    if (headInfo.isSpecificSelected) {
                        SettingBodyInfo bodyInfo = (SettingBodyInfo) headInfo.getSubItems().get(0);
                        if ((bodyInfo.nameList == null || bodyInfo.nameList.isEmpty())) {
                            showToast("联系人未添加成功，请重新添加");
                            return;
                        }
                    }
                }
            }
            if (isSelected) {
                applyPermissions();
                // The popup closes as soon as the request starts. The permission callback and the
                // result screen run later, and gotoResultActivity dismisses again.
                dismiss();
            } else {
                showToast("未选择设置项");
            }

        }
    }
}
