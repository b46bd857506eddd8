/*
 * Shows the user page: avatar, name, membership text, balance, and the locally set voice for each
 * of six voice kinds, with pull-to-refresh reloading the user from the server. onCreateView binds
 * the views, fills voice names from VoiceStoreUtil, then setRefreshView starts the first
 * requestUserInfo; the result is kept in mUserInfo and drawn by updateUserInfo. The token in
 * CommonData.sUserToken decides between the server call and the logged-out look, and onClick gates
 * most entries through isLogin, which opens LoginActivity for a result. onActivityResult takes
 * back an edited UserInfo or, after a login, fetches the user again.
 */
package com.zenvafen.elves.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.ContributeActivity;
import com.zenvafen.elves.activity.HelperActivity;
import com.zenvafen.elves.activity.LoginActivity;
import com.zenvafen.elves.activity.SettingActivity;
import com.zenvafen.elves.activity.SuggestActivity;
import com.zenvafen.elves.activity.UserInfoActivity;
import com.zenvafen.elves.activity.VipActivity;
import com.zenvafen.elves.activity.VoiceMineActivity;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.KeymapInfo;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.entity.UserInfo;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * onActivityResult matches on these two codes to tell a profile edit result from a login
     * result.
     */
    private final static int REQUEST_CODE_USERINFO_UPDATE = 11;
    private final static int REQUEST_CODE_USER_LOGIN = 12;

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvGold;
    private TextView mTvVipState;
    private TextView mTvVipRemark;
    private LinearLayout mLlUserInfo;
    private TextView mTvVoiceWeixin;
    private TextView mTvVoiceQQ;
    private TextView mTvVoiceAlarm;
    private TextView mTvVoiceCharge;
    private TextView mTvVoiceMsg;
    private TextView mTvVoiceUncharge;
    private SwipeRefreshLayout mSrlRefresh;
    /**
     * Last user loaded from the server or returned by the edit screen; stays null until a fetch
     * succeeds, and while null each onHiddenChanged fetches again.
     */
    private UserInfo mUserInfo;

    public static UserCenterFragment newInstance() {
        Bundle arguments = new Bundle();
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_user, container, false);
        mIvHead = view.findViewById(R.id.ivFmUser_head);
        mTvName = view.findViewById(R.id.tvFmUser_name);
        mTvGold = view.findViewById(R.id.tvFmUser_gold);
        mTvVipRemark = view.findViewById(R.id.tvFmUser_vipremark);
        mTvVipState = view.findViewById(R.id.tvFmUser_vipend);
        mTvVoiceWeixin = view.findViewById(R.id.tvFmUser_voiceweixin);
        mTvVoiceQQ = view.findViewById(R.id.tvFmUser_voiceqq);
        mTvVoiceAlarm = view.findViewById(R.id.tvFmUser_voicealarm);
        mTvVoiceCharge = view.findViewById(R.id.tvFmUser_voicecharge);
        mTvVoiceUncharge = view.findViewById(R.id.tvFmUser_voiceuncharge);
        mTvVoiceMsg = view.findViewById(R.id.tvFmUser_voicemsg);
        mLlUserInfo = view.findViewById(R.id.llFmUser_info);
        mSrlRefresh = view.findViewById(R.id.srlFmUser_refresh);
        view.findViewById(R.id.rlFmUser_weixin).setOnClickListener(this);
        view.findViewById(R.id.rlFmUser_qq).setOnClickListener(this);
        view.findViewById(R.id.rlFmUser_alarm).setOnClickListener(this);
        view.findViewById(R.id.rlFmUser_charge).setOnClickListener(this);
        view.findViewById(R.id.rlFmUser_uncharge).setOnClickListener(this);
        view.findViewById(R.id.rlFmUser_msg).setOnClickListener(this);
        view.findViewById(R.id.llFmUser_vip).setOnClickListener(this);
        view.findViewById(R.id.tvFmUser_suggest).setOnClickListener(this);
        view.findViewById(R.id.tvFmUser_qqgroup).setOnClickListener(this);
        view.findViewById(R.id.tvFmUser_contribute).setOnClickListener(this);
        view.findViewById(R.id.tvFmUser_helper).setOnClickListener(this);
        view.findViewById(R.id.ivFmUser_setting).setOnClickListener(this);
        mLlUserInfo.setOnClickListener(this);
        // Voice names come from local storage and need no token, so they are filled before the
        // first refresh.
        updateVoiceInfo();
        setRefreshView();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVoiceInfo();
        if(mUserInfo == null){
            mSrlRefresh.setRefreshing(true);
            requestUserInfo();
        }
    }

    private void setRefreshView() {
        mSrlRefresh.setColorSchemeResources(R.color.theme_bg);
        mSrlRefresh.setOnRefreshListener(refreshListener);
        // Posting defers the spinner and first request until the view has been laid out.
        mSrlRefresh.post(() -> {
            //设置进度条, 开始刷新
            mSrlRefresh.setRefreshing(true);
            requestUserInfo();
        });
    }

    /**
     * The pull gesture runs the same request as the first load.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> requestUserInfo();

    //本地铃声更新
    private void updateVoiceInfo() {
        mTvVoiceWeixin.setText(getLocalVoiceName("voice_type_weixin_msg"));
        mTvVoiceQQ.setText(getLocalVoiceName("voice_type_qq_msg"));
        mTvVoiceAlarm.setText(getLocalVoiceName("voice_type_alarm"));
        mTvVoiceCharge.setText(getLocalVoiceName("voice_type_charge"));
        mTvVoiceUncharge.setText(getLocalVoiceName("voice_type_uncharge"));
        mTvVoiceMsg.setText(getLocalVoiceName("voice_type_ring"));
    }

    //获取本地设置的铃声名称
    private String getLocalVoiceName(String type) {
        // An empty default is passed, and a null result is shown as empty text.
        PersonalizeVoiceInfo voiceInfo = VoiceStoreUtil.getVoice(mContext, type, "");
        return voiceInfo != null ? voiceInfo.fileName : "";
    }

    //请求用户信息
    private void requestUserInfo() {
        // With a token, the user is fetched with no parameters and both callbacks stop the
        // spinner; without one, the logged-out look is drawn directly.
        if (!TextUtils.isEmpty(CommonData.sUserToken)) {
            mHttpUtil.requestByPost(CommonData.sServerUrl + "/user/getUserByToken", null, new CommonListener.IOnHttpCallBack() {
                @Override
                public void onResponse(String data) {
                    mSrlRefresh.setRefreshing(false);
                    mUserInfo = new Gson().fromJson(data, UserInfo.class);
                    updateUserInfo();
                }

                @Override
                public void onResponseFailed(int statusCode) {
                   mSrlRefresh.setRefreshing(false);
                }
            });
        } else {
            updateUserInfo();
            mSrlRefresh.setRefreshing(false);
        }
    }

    //更新用户信息
    private void updateUserInfo() {
        // Balance is hidden and the name's drawable cleared first, so a member badge or balance
        // from an earlier state does not remain after logout or a change of status.
        mLlUserInfo.setVisibility(View.VISIBLE);
        mTvGold.setVisibility(View.GONE);
        mTvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Both a token and a loaded user are needed; a token with mUserInfo still null falls back
        // to the logged-out look.
        if (!TextUtils.isEmpty(CommonData.sUserToken) && mUserInfo != null) {
            mTvName.setText(mUserInfo.userName);
            Glide.with(mContext)
                    .load(mUserInfo.userURL)
                    .placeholder(R.drawable.user_head_default)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mIvHead);
            // Only the string "2" counts as member; any other value, null included, shows the join
            // text.
            if ("2".equals(mUserInfo.ifMember)) {
                Drawable drawable = getResources().getDrawable(R.drawable.user_vip_logo_on);
                mTvName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                mTvVipState.setText("查看会员");
                mTvVipRemark.setText("享受豪华VIP专属特权");
            } else {
                mTvVipState.setText("开通会员");
                mTvVipRemark.setText("开通即享受豪华VIP专属特权");
            }
            // Balance shows only when above 0; 0 or less keeps the hidden state set above.
            if (mUserInfo.balance > 0) {
                mTvGold.setVisibility(View.VISIBLE);
                mTvGold.setText("" + mUserInfo.balance);
            }
        } else {
            Glide.with(mContext)
                    .load(R.drawable.user_head_default)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mIvHead);
            mTvName.setText("未登录哦~");
            mTvVipState.setText("开通会员");
            mTvVipRemark.setText("开通即享受豪华VIP专属特权");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a cancelled screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_USERINFO_UPDATE) {
                // The edited user comes back in the "userInfo" extra and is drawn without another
                // server call.
                mUserInfo = (UserInfo) data.getSerializableExtra("userInfo");
                updateUserInfo();
            }
            if (requestCode == REQUEST_CODE_USER_LOGIN) {
                // The token is checked again so a login screen that returned OK without setting
                // one does not trigger a fetch.
                if (!TextUtils.isEmpty(CommonData.sUserToken)) {
                    requestUserInfo();
                }
            }
        }
    }

    //检查用户登录状态
    private boolean isLogin() {
        if (TextUtils.isEmpty(CommonData.sUserToken)) {
            showToast("请登录后访问");
            goToActivityForResult(LoginActivity.class, REQUEST_CODE_USER_LOGIN);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Each voice row needs login and opens VoiceMineActivity with its matching dataType key;
        // suggest, group, contribute, helper and settings open without login.
        switch (v.getId()) {
            case R.id.rlFmUser_weixin: {
                if (isLogin()) {
                    goToActivity(VoiceMineActivity.class, new KeymapInfo("dataType", "voice_type_weixin_msg"));
                }
                break;
            }
            case R.id.rlFmUser_qq: {
                if (isLogin()) {
                    goToActivity(VoiceMineActivity.class, new KeymapInfo("dataType", "voice_type_qq_msg"));
                }
                break;
            }
            case R.id.rlFmUser_alarm: {
                if (isLogin()) {
                    goToActivity(VoiceMineActivity.class, new KeymapInfo("dataType", "voice_type_alarm"));
                }
                break;
            }
            case R.id.rlFmUser_charge: {
                if (isLogin()) {
                    goToActivity(VoiceMineActivity.class, new KeymapInfo("dataType", "voice_type_charge"));
                }
                break;
            }
            case R.id.rlFmUser_uncharge: {
                if (isLogin()) {
                    goToActivity(VoiceMineActivity.class, new KeymapInfo("dataType", "voice_type_uncharge"));
                }
                break;
            }
            case R.id.rlFmUser_msg: {
                if (isLogin()) {
                    goToActivity(VoiceMineActivity.class, new KeymapInfo("dataType", "voice_type_ring"));
                }
                break;
            }
            case R.id.llFmUser_vip: {
                if (isLogin()) {
                    MobclickAgent.onEvent(mContext, "click_mine_OpenVip");
                    // mUserInfo is passed as is, so it is null if the fetch has not succeeded yet.
                    goToActivity(VipActivity.class, new KeymapInfo("userInfo", mUserInfo));
                }
                break;
            }
            case R.id.tvFmUser_suggest: {
                goToActivity(SuggestActivity.class);
                break;
            }
            case R.id.tvFmUser_qqgroup: {
                joinQQGroup("YOUR_QQ_GROUP_KEY");
                break;
            }
            case R.id.tvFmUser_contribute: {
                goToActivity(ContributeActivity.class);
                break;
            }
            case R.id.tvFmUser_helper: {
                goToActivity(HelperActivity.class);
                break;
            }
            case R.id.llFmUser_info: {
                if (isLogin()) {
                    // Opened for a result so the edited user comes back under
                    // REQUEST_CODE_USERINFO_UPDATE.
                    goToActivityForResult(UserInfoActivity.class, REQUEST_CODE_USERINFO_UPDATE, new KeymapInfo("userInfo", mUserInfo));
                }
                break;
            }
            case R.id.ivFmUser_setting: {
                goToActivity(SettingActivity.class);
                break;
            }
        }
    }

    /**
     * Builds a view intent from the fixed URI with the key appended and starts it; if no app
     * handles it, startActivity throws and false is returned instead of crashing.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
