/*
 * Receives WeChat SDK callbacks. For a successful login authorization it posts the returned code
 * to a user-info endpoint off the main thread and stores the JSON reply in preferences before
 * finishing. Every other request or response, and any intent the SDK does not handle, simply
 * closes the activity.
 */
package com.zenvafen.elves.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.util.PreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 微信登录回调：用授权code换取用户信息(openid、nickname、headimgurl)，保存为weixinInfo后关闭，
 * 由LoginActivity.onResume完成登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    //微信用户信息服务地址，为空时使用 CommonData.sServerUrl + "/wechat/userinfo"
    public static String sWeixinInfoUrl;

    private IWXAPI mWeixinApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeixinApi = WXAPIFactory.createWXAPI(this, CommonData.WEIXIN_LOGIN_APP_ID, false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the callback being handled when
        // the activity is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        try {
            // handleIntent dispatches to onReq or onResp; a false return means the intent was not
            // an SDK callback, so the activity closes.
            if (!mWeixinApi.handleIntent(intent, this)) finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            // The network call runs on a plain thread, and the preference write and finish are
            // posted back to the UI thread; a null result skips the write but still finishes.
            new Thread(() -> {
                String info = requestUserInfo(code);
                runOnUiThread(() -> {
                    if (info != null) new PreferencesUtil(this).putStringValue("weixinInfo", info);
                    finish();
                });
            }).start();
        } else {
            finish();
        }
    }

    //POST code，返回JSON文本，失败返回null
    private static String requestUserInfo(String code) {
        // A non-null sWeixinInfoUrl takes priority over the default path on the app server.
        String url = sWeixinInfoUrl != null ? sWeixinInfoUrl : CommonData.sServerUrl + "/wechat/userinfo";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                // The code is sent URL-encoded as the single form field; a null code is sent as an
                // empty value.
                out.write(("code=" + URLEncoder.encode(code == null ? "" : code, "UTF-8")).getBytes("UTF-8"));
            }
            // Any status other than 200 returns null, so the caller stores nothing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) bytes.write(buffer, 0, len);
            }
            // The whole body is read in 4096-byte chunks and decoded as UTF-8.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including early returns and exceptions.
            if (connection != null) connection.disconnect();
        }
    }
}
