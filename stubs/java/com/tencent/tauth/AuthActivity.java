// 代替 QQ 登录 SDK 的授权页（不是真的登录服务）：不显示界面，直接以本机唯一的本地账号授权，
// 把 openid、access_token、expires_in 以 RESULT_OK 返回给调用 login 的页面
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthActivity extends Activity {

    static final String EXTRA_APP_ID = "appid";
    static final String EXTRA_RESPONSE = "response";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 同一应用在本机总是同一个账号
        String seed = getIntent().getStringExtra(EXTRA_APP_ID) + "/" + getPackageName();
        // Real QQ servers issue the openid. Here it is a name-based UUID of the seed, uppercased
        // without dashes.
        String openId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
        try {
            JSONObject json = new JSONObject();
            json.put("openid", openId);
            json.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            json.put("expires_in", "7776000");
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESPONSE, json.toString()));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
