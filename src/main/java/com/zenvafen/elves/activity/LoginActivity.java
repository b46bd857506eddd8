/*
 * Signs the user in through QQ or WeChat and trades that identity for a server token. Both login
 * buttons are gated by the agreement checkbox. QQ authorisation returns through onActivityResult
 * into QQLoginListener, which sets the token on mTencent, fetches the profile and calls userLogin
 * with type 2. WeChat sends an auth request and sets mIsWeixinLogin, and the next onResume reads
 * the profile stored under "weixinInfo" and calls userLogin with type 1. A successful login saves
 * the token and finishes with RESULT_OK.
 */
package com.zenvafen.elves.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private QQLoginListener mQQLoginListener;
    private Tencent mTencent;
    private CheckBox mCbAgreement;
    private IWXAPI mWeixinApi;
    /**
     * Set only after a WeChat auth request is sent, so onResume can tell the return from WeChat
     * apart from an ordinary resume.
     */
    private boolean mIsWeixinLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        mQQLoginListener = new QQLoginListener();
        mCbAgreement = findViewById(R.id.cbActLogin_agreement);
        // The same instance later receives the openid and access token in QQLoginListener, so it
        // is created once here.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        findViewById(R.id.tvActLogin_qq).setOnClickListener(this);
        findViewById(R.id.ivActLogin_back).setOnClickListener(this);
        findViewById(R.id.tvActLogin_weixin).setOnClickListener(this);
        findViewById(R.id.tvActLogin_user).setOnClickListener(this);
        findViewById(R.id.tvActLogin_content).setOnClickListener(this);
        registerToWeixin();
    }

    private void registerToWeixin() {
        mWeixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        mWeixinApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so a later resume does not retry with the same data even when
        // parsing fails.
        if (mIsWeixinLogin) {
            mIsWeixinLogin = false;
            try {
                String result = mPreferences.getStringValue("weixinInfo");
                // A missing field throws JSONException, which is only printed: no dialog is shown,
                // no login is sent and "weixinInfo" stays in preferences.
                JSONObject json = new JSONObject(result);
                String openid = json.getString("openid");
                String nickname = json.getString("nickname");
                String headimgurl = json.getString("headimgurl");
                showProgressDialog("登录中...");
                userLogin(1, openid, headimgurl, nickname);
                // Removed after the request is posted, so the same stored profile cannot start a
                // second login.
                mPreferences.remove("weixinInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the provider type (1 for WeChat, 2 for QQ), openid, avatar URL and nickname to the
     * login endpoint. Callers show the progress dialog first, and both callbacks dismiss it.
     */
    private void userLogin(final int type, String openid, String headimgurl, String nickname) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("type", type);
        parameter.put("openid", openid);
        parameter.put("headimgurl", headimgurl);
        parameter.put("nickname", nickname);
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/login", parameter, new CommonListener.IOnHttpCallBack() {

            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                // The whole response body is taken as the token and kept both in memory and in
                // preferences under "token".
                CommonData.sUserToken = result;
                mPreferences.putStringValue("token", CommonData.sUserToken);
                // Returns the launching intent with RESULT_OK so the caller knows login succeeded;
                // on failure the screen stays open with no result set.
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onResponseFailed(int error) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录回调请求码
        if (requestCode == 11101) {
            // Hands the QQ result to the SDK, which dispatches it to onComplete, onError or
            // onCancel of mQQLoginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvActLogin_qq) {
            // Passes scope "all" to the QQ login; with the agreement unchecked only a toast
            // appears.
            if (mCbAgreement.isChecked()) mTencent.login(this, "all", mQQLoginListener);
            else showToast("请同意用户协议");
        } else if (view.getId() == R.id.tvActLogin_weixin) {
            if (mCbAgreement.isChecked()) {
                if (!mWeixinApi.isWXAppInstalled()) showToast("您的设备未安装微信客户端");
                else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    mWeixinApi.sendReq(req);
                    // The WeChat reply is not handled here; this flag only makes onResume read the
                    // stored profile when the user comes back.
                    mIsWeixinLogin = true;
                }
            } else showToast("请勾选同意后再进行登录");
        } else if (view.getId() == R.id.tvActLogin_user) {
            WebActivity.go2WebActivity(mContext, "用户协议", "http://agreement.example/files/html/zm1623824577.html");
        } else if (view.getId() == R.id.tvActLogin_content) {
            WebActivity.go2WebActivity(mContext, "隐私政策", "http://privacy.example/quling/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html");
        } else if (view.getId() == R.id.ivActLogin_back) {
            finish();
        }
    }

    /**
     * Receives the QQ authorisation result; onComplete expects a JSONObject carrying openid,
     * access_token and expires_in.
     */
    private class QQLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                JSONObject json = (JSONObject) response;
                // Declared final so the nested profile listener can pass this same openid to
                // userLogin.
                final String openid = json.getString("openid");
                String access_token = json.getString("access_token");
                String expires_in = json.getString("expires_in");
                mTencent.setOpenId(openid);
                // Set before getQQToken so the token handed to UserInfo carries this openid and
                // access token.
                mTencent.setAccessToken(access_token, expires_in);
                QQToken qqToken = mTencent.getQQToken();
                UserInfo info = new UserInfo(getApplicationContext(), qqToken);
                info.getUserInfo(new IUiListener() {

                            @Override
                            public void onComplete(Object response) {
                                try {
                                    JSONObject json = (JSONObject) response;
                                    // figureurl_qq is sent as the avatar URL; a missing field
                                    // skips the login and only prints the exception.
                                    String headimgurl = json.getString("figureurl_qq");
                                    String nickname = json.getString("nickname");
                                    showProgressDialog("登陆中...");
                                    userLogin(2, openid, headimgurl, nickname);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(UiError uiError) {
                                // Profile errors and cancels are only printed; no toast appears
                                // and the user stays on this screen.
                                System.out.println(uiError.errorCode);
                            }

                            @Override
                            public void onCancel() {
                                System.out.println("uiError.errorCode");
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            showToast("授权失败");
        }

        @Override
        public void onCancel() {
            showToast("授权取消");
        }

    }
}
