// 代替 QQ 登录 SDK 的 Tencent（不是真的登录服务）：login 以请求码 11101 打开本地授权页 AuthActivity，
// 结果经 onActivityResultData 交给 IUiListener，和真的 SDK 走同一条路
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    static final int REQUEST_LOGIN = 11101;

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The real SDK opens QQ or a web page for the requested scope. Here scope and listener are
     * unused, so results arrive only through onActivityResultData.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(activity, AuthActivity.class).putExtra(AuthActivity.EXTRA_APP_ID, mToken.getAppId());
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** 授权页的结果：成功时 onComplete(JSONObject{openid, access_token, expires_in})，返回时 onCancel */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) return false;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else {
            String response = data == null ? null : data.getStringExtra(AuthActivity.EXTRA_RESPONSE);
            try {
                listener.onComplete(new JSONObject(response == null ? "" : response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "授权结果无法解析", e.getMessage()));
            }
        }
        return true;
    }
}
