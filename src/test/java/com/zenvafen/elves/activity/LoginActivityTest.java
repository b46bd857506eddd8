/*
 * Robolectric tests for LoginActivity with QQ and WeChat, its checks before login, and its
 * agreement links. Success is judged by a non-empty CommonData.sUserToken, that token saved under
 * "token", and RESULT_OK set on the login activity. For WeChat the test plays the WeChat side
 * through weChatReply. The login activity is paused and stopped while WXEntryActivity receives the
 * reply and saves "weixinInfo". Restarting the login activity must then log in with that value and
 * clear it.
 */
package com.zenvafen.elves.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.fragment.MineTab;
import com.zenvafen.elves.util.PreferencesUtil;
import com.zenvafen.elves.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Application context shared by the preference reads and by the WeChat reply.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.server();
        CommonData.sUserToken = "";
    }

    @Test
    public void logInWithQQ() {
        HomeActivity home = MineTab.open();
        Activity login = MineTab.login(home);
        // Opening the mine tab without a token shows this toast before the login screen.
        assertTrue(ShadowToast.showedToast("请登录后访问"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(CommonData.sUserToken.isEmpty());
        assertEquals(CommonData.sUserToken, new PreferencesUtil(mApp).getStringValue("token"));
        // Once logged in, the user name no longer shows the placeholder text.
        assertNotEquals("未登录哦~", ((TextView) home.findViewById(R.id.tvFmUser_name)).getText().toString());
    }

    //微信已安装：SDK 发出授权请求；微信把 SendAuth.Resp 交给 WXEntryActivity，回到登录页时用 weixinInfo 登录
    @Test
    public void logInWithWeChat() throws Exception {
        MineTab.installWeChat();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((CheckBox) login.findViewById(R.id.cbActLogin_agreement)).setChecked(true);
        login.findViewById(R.id.tvActLogin_weixin).performClick();
        // The SDK's request must target the WeChat package.
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Pause and stop stand for leaving the app while the authorization runs; restart and
        // resume later bring the login screen back.
        controller.pause().stop();

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-1";
        Activity entry = Host.start(WXEntryActivity.class.getName(), weChatReply(resp));
        // WXEntryActivity handles the reply and finishes; the await fails the test if it never
        // does.
        assertTrue(Host.await(entry::isFinishing));
        assertTrue(new PreferencesUtil(mApp).getStringValue("weixinInfo").contains("wx-local-0001"));

        // Coming back to the foreground is what triggers login with the stored weixinInfo.
        controller.restart().resume();
        assertTrue(Host.await(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(CommonData.sUserToken.isEmpty());
        // weixinInfo is cleared after use, so a later return to the screen does not log in again
        // with it.
        assertEquals("", new PreferencesUtil(mApp).getStringValue("weixinInfo"));
    }

    @Test
    public void errorsAndAgreementLinks() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without the agreement box ticked, QQ and WeChat show different toasts and start nothing.
        login.findViewById(R.id.tvActLogin_qq).performClick();
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tvActLogin_weixin).performClick();
        assertEquals("请勾选同意后再进行登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.cbActLogin_agreement)).setChecked(true);
        login.findViewById(R.id.tvActLogin_weixin).performClick();
        // installWeChat was not called in this test, so the WeChat branch reports the client as
        // missing.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        //QQ 授权页返回：授权取消；结果无法解析：授权失败
        login.findViewById(R.id.tvActLogin_qq).performClick();
        Intent toAuth = shadowOf(login).getNextStartedActivity();
        // Delivers a cancelled result for the QQ authorization request back to the login activity.
        shadowOf(login).receiveResult(toAuth, Activity.RESULT_CANCELED, null);
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tvActLogin_qq).performClick();
        // RESULT_OK with an empty Intent carries no result to parse.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.tvActLogin_user).performClick();
        TextView title = Host.follow(login).findViewById(R.id.tvActWeb_title);
        assertEquals("用户协议", title.getText().toString());
        login.findViewById(R.id.tvActLogin_content).performClick();
        assertEquals("隐私政策", ((TextView) Host.follow(login).findViewById(R.id.tvActWeb_title)).getText().toString());
    }

    //微信一方：经 SDK 的消息通道把结果发给本应用的 wxapi.WXEntryActivity
    private Intent weChatReply(BaseResp resp) {
        // Fills the bundle from the response, the way WeChat would.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = mApp.getPackageName();
        args.bundle = bundle;
        // The wrapper reports WeChat's package name, so the message is sent as if from WeChat.
        Context weChat = new ContextWrapper(mApp) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChat, args);
        // The SDK sends the message by starting an activity; the intent recorded on the
        // application is the one passed to WXEntryActivity.
        return shadowOf((android.app.Application) mApp).getNextStartedActivity();
    }
}
