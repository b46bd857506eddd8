// 代替 QQ 登录 SDK 的 IUiListener：授权与用户信息请求的回调
package com.tencent.tauth;

public interface IUiListener {

    /** response 为 org.json.JSONObject */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
