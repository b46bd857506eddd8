/*
 * Launch screen that reads the first-install flag and saved token from preferences, asks the
 * server for version info, then routes the user onward. onCreate starts requestVersion. Its
 * callback may set the shared audit flag. On first install it shows a welcome dialog whose confirm
 * leads to goHome; otherwise, or when the request fails, it calls goHome directly. goHome posts a
 * delayed task on mHandler that starts analytics, logs open events unless in audit mode, opens the
 * welcome or home screen and finishes this one.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.UpdateInfo;
import com.zenvafen.elves.util.MyApplication;
import com.zenvafen.elves.view.dialog.WelcomeDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SplashActivity extends BaseActivity {

	private boolean mIsFirst;// 是否是第一次安装app

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_splash);
		
		// A missing "isFirst" key reads as true, so a fresh install takes the welcome path.
		mIsFirst = mPreferences.getBooleanValue("isFirst", true);

		CommonData.sUserToken = mPreferences.getStringValue("token");
		requestVersion();
	}

	private void goHome() {

		// On first install goHome runs only after the dialog is confirmed, so it goes on at once;
		// otherwise the splash stays for 2000 ms.
		long delayTime = 0;
		if (!mIsFirst) {
			delayTime = 2000;
		}

		mHandler.postDelayed(() -> {
			MyApplication.getInstance().openUMConfigure();
			if (!CommonData.ISAPPAUDIT) {
				MobclickAgent.onEvent(mContext, "open_app");
				MobclickAgent.onEvent(mContext, "visit_StartPage");
			}
			if (mIsFirst) {
				goToActivity(WelcomeActivity.class);
			} else {
				goToActivity(HomeActivity.class);
			}
			finish();
		}, delayTime);
	}

	private void requestVersion() {
		HashMap<String, String> params = new HashMap<>();
		params.put("channelNumber", "branchTencent");
		mHttpUtil.requestByPost(CommonData.sServerUrl + "/version/getVersion", params, new CommonListener.IOnHttpCallBack() {
			
			@Override
			public void onResponse(String response) {

				UpdateInfo info = new Gson().fromJson(response, UpdateInfo.class);
				
				if (info != null) {
					// Only an auditversion of 2 touches the audit flag; any other value, or a null
					// parse, leaves the static as it was.
					if (2 == info.auditversion) {
						CommonData.ISAPPAUDIT = "1".equals(info.audit);
					}
				}

				if (mIsFirst) {
					// 第一次安装
					WelcomeDialog dialog = new WelcomeDialog(mContext, new CommonListener.IOnHintDialogCallBack() {

						@Override
						public void onHintOnceAgain(boolean isHint) {

						}

						@Override
						public void onHintConfirm(boolean isConfirm) {
							if (!isConfirm) {
								finish();
							} else {
								goHome();
							}
						}
					});
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else {
					goHome();
				}
			}
			
			@Override
			public void onResponseFailed(int requestCode) {
				
				goHome();
			}
		});		
		
	}
	
}
