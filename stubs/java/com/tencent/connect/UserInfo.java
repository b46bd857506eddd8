// 代替 QQ 登录 SDK 的 UserInfo（不是真的用户信息服务）：在主线程答复本地账号的昵称和头像地址
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /** onComplete(JSONObject{nickname, figureurl_qq})；本地账号没有头像，figureurl_qq 为空 */
    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String openId = mToken.getOpenId();
            if (openId == null || mToken.getAccessToken() == null) {
                listener.onError(new UiError(100030, "未登录", null));
                return;
            }
            try {
                JSONObject json = new JSONObject();
                // The real SDK requests the profile from QQ's servers. Here the nickname is built
                // locally from the first six characters of the openid.
                json.put("nickname", "QQ用户" + openId.substring(0, 6));
                json.put("figureurl_qq", "");
                listener.onComplete(json);
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
            }
        });
    }
}
