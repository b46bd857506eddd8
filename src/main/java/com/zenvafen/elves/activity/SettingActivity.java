/*
 * Settings screen with a manual update check and links to the privacy policy and user agreement
 * pages. The update button shows a progress dialog, then requestVersion posts the channel name. On
 * response it dismisses the dialog, sets the shared audit flag and either opens the update dialog
 * or reports that no update exists.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.UpdateInfo;
import com.zenvafen.elves.util.UpdateUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 设置Activity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);

        findViewById(R.id.ivActSetting_update).setOnClickListener(this);
        findViewById(R.id.ivActSetting_privacy).setOnClickListener(this);
        findViewById(R.id.ivActSetting_auth).setOnClickListener(this);
        findViewById(R.id.ivActSetting_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivActSetting_update) {
            // Shown before the request; both the response and the failure callback dismiss it.
            showProgressDialog("请求中...");
            requestVersion();
        } else if (view.getId() == R.id.ivActSetting_privacy) {
            WebActivity.go2WebActivity(mContext, "隐私政策", "http://privacy.example/quling/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html");
        } else if (view.getId() == R.id.ivActSetting_back) {
            finish();
        } else if (view.getId() == R.id.ivActSetting_auth) {
            WebActivity.go2WebActivity(mContext, "用户协议", "http://agreement.example/files/html/zm1623824577.html");
        }
    }

    /**
     * 版本更新
     */
    private void requestVersion() {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("channelNumber", "branchTencent");
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/version/getVersion", parameter, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                UpdateInfo update = new Gson().fromJson(result, UpdateInfo.class);
                if (update != null) {
                    // Unlike the check in HomeActivity, audit is applied here whatever
                    // auditversion holds; it is true only for the string "1".
                    CommonData.ISAPPAUDIT = "1".equals(update.audit);
                    // An updateVersion of 3 or more opens the dialog; 2 or less, or a null parse,
                    // shows the no-update toast.
                    if (2 < update.updateVersion) {
                        UpdateUtil util = new UpdateUtil(mContext, update);
                        util.showUpdateDialog();
                    } else {
                        showToast("暂无更新");
                    }
                } else {
                    showToast("暂无更新");
                }
            }

            @Override
            public void onResponseFailed(int error) {
                // A failed request only closes the dialog, with no message to the user.
                dismissProgressDialog();
            }
        });
    }
}
