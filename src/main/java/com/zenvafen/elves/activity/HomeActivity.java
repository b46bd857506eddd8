/*
 * Hosts the app's three main tabs and checks for an update each time it comes to the foreground.
 * onCreate fills mFragments, checks the home radio button, loads fragment 0 and wires the three
 * bottom buttons to onClick, which logs an analytics event and swaps the fragment in the same
 * container. onResume posts a version request whose response can set the shared audit flag and
 * open an update dialog. Back goes to the launcher, so this activity stays alive.
 */
package com.zenvafen.elves.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.UpdateInfo;
import com.zenvafen.elves.fragment.CustomFragment;
import com.zenvafen.elves.fragment.HomeFragment;
import com.zenvafen.elves.fragment.UserCenterFragment;
import com.zenvafen.elves.util.NotificationUtil;
import com.zenvafen.elves.util.UpdateUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 首页Activity
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        // Runs before the first loadFragment call so the list already holds the fragments; the add
        // order in initialFragment fixes which index each tab passes (0, 1 or 2).
        initialFragment();
        ((RadioGroup) findViewById(R.id.rgActHome_bottom)).check(R.id.rbActHome_main);
        loadFragment(0, R.id.flActHome_fragmrent);

        findViewById(R.id.rbActHome_main).setOnClickListener(this);
        findViewById(R.id.rbActHome_custom).setOnClickListener(this);
        findViewById(R.id.rbActHome_user).setOnClickListener(this);
        // The notification service is toggled only when the stored "isRingEnable" flag is true; a
        // missing key counts as false.
        if (mPreferences.getBooleanValue("isRingEnable", false)) NotificationUtil.toggleNotificationService(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, not only at first launch, so returning from any other screen
        // repeats the request.
        requestVersion();
    }

    //重写返回键，跳转至系统首页，不销毁app
    @Override
    public void onBackPressed() {
        gotoHome();
    }

    /**
     * 版本更新
     */
    private void requestVersion(){
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("channelNumber", "branchTencent");
        mHttpUtil.requestByPost(CommonData.sServerUrl+"/version/getVersion", parameter, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String result) {
                UpdateInfo update = new Gson().fromJson(result, UpdateInfo.class);
                if (update != null) {
                    // The audit flag is touched only when auditversion is 2; any other value
                    // leaves CommonData.ISAPPAUDIT as it was, and audit must be exactly the string
                    // "1" to make it true.
                    if (update.auditversion == 2){
                        CommonData.ISAPPAUDIT = "1".equals(update.audit);
                    }
                    // An updateVersion of 3 or more opens the dialog, while 2 or less does
                    // nothing; a failed request is ignored silently.
                    if (2 < update.updateVersion) {
                        UpdateUtil util = new UpdateUtil(mContext, update);
                        util.showUpdateDialog();
                    }
                }
            }

            @Override
            public void onResponseFailed(int error) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rbActHome_main:
                MobclickAgent.onEvent(mContext, "click_tag_home");
                loadFragment(0, R.id.flActHome_fragmrent);
                break;
            case R.id.rbActHome_custom:
                MobclickAgent.onEvent(mContext, "click_tag_custom");
                loadFragment(1, R.id.flActHome_fragmrent);
                break;
            case R.id.rbActHome_user:
                MobclickAgent.onEvent(mContext, "click_tag_mine");
                loadFragment(2, R.id.flActHome_fragmrent);
                break;
        }
    }

    /**
     * 初始化Fragment
     */
    private void initialFragment(){
        mFragments.add(HomeFragment.newInstance());
        mFragments.add(CustomFragment.newInstance());
        mFragments.add(UserCenterFragment.newInstance());
    }

    /**
     * 返回桌面
     */
    private void gotoHome(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
