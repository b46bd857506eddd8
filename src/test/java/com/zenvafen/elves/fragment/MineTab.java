/*
 * Test helper that walks the app the way a user would. open() goes from the splash screen to the
 * home screen and switches to the "mine" tab. login() taps the avatar, goes through the login
 * screen's QQ button, and hands each finished screen's result back with reply(). refresh() reaches
 * the tab's fragment through fragment() and waits for the spinner to close. Calls run in order:
 * open first, then login or refresh on the HomeActivity it returns. CommonData.sUserToken is
 * shared global state: open empties it, and login reads the token the login flow stored there to
 * reset that account on the server.
 */
package com.zenvafen.elves.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.HomeActivity;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.util.PreferencesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import host.Host;
import server.PaidAccounts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 测试用：像用户一样从启动页走到“我的”页，并经 QQ 登录拿到 token */
public final class MineTab {

    /**
     * Holds only static steps and is never instantiated.
     */
    private MineTab() {
    }

    /** 非首次启动：启动页 → 首页，点“我的” */
    public static HomeActivity open() {
        Host.server();
        // An empty token makes the tab start logged out, which the tests check through the "未登录哦~"
        // name text.
        CommonData.sUserToken = "";
        // Setting isFirst to false sends the splash screen down the non-first-launch path
        // described in the doc comment.
        new PreferencesUtil(RuntimeEnvironment.getApplication()).putBooleanValue("isFirst", false);
        Activity splash = Host.launch();
        // 版本请求回来后再等 2 秒
        assertTrue(Host.await(() -> {
            // Each poll idles 500 ms and then peeks, without consuming, for the activity the
            // splash screen started, so Host.follow can still take it.
            Host.idle(500);
            return shadowOf(splash).peekNextStartedActivity() != null;
        }));
        // The cast assumes the splash screen starts HomeActivity; anything else throws
        // ClassCastException here.
        HomeActivity home = (HomeActivity) Host.follow(splash);
        // Clicking the user radio button switches to the "mine" tab, and the 300 ms idle lets it
        // settle before callers look up its views.
        home.findViewById(R.id.rbActHome_user).performClick();
        Host.idle(300);
        return home;
    }

    /**
     * Returns the first UserCenterFragment held by the fragment manager, or null if the tab has
     * not been added yet, in which case refresh() fails with a NullPointerException.
     */
    public static UserCenterFragment fragment(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) return (UserCenterFragment) f;
        }
        return null;
    }

    /** 下拉刷新，等到用户信息的回答（成功或失败）收起圆圈 */
    public static void refresh(HomeActivity home) {
        SwipeRefreshLayout spinner = home.findViewById(R.id.srlFmUser_refresh);
        // The spinner is turned on by hand before the listener is called directly in place of a
        // swipe; without it the wait below would pass at once.
        spinner.setRefreshing(true);
        fragment(home).refreshListener.onRefresh();
        assertTrue(Host.await(() -> !spinner.isRefreshing()));
    }

    /** 手机上装了微信（签名与 SDK 核对的一致） */
    public static void installWeChat() throws Exception {
        // Reads the signature the WeChat SDK compares against by reflection, so the fake package
        // built below carries a matching signature.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // A non-null metaData Bundle lets the package carry the OPEN_SDK_PAY_ENTRY_CLASSNAME key.
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** callee 关闭后把它的结果交回 caller 的 onActivityResult */
    public static void reply(Activity caller, Intent started, Activity callee) {
        // Robolectric does not deliver results on its own, so the callee's result code and intent
        // are read from its shadow and passed to the caller together with the intent the caller
        // started.
        ShadowActivity shadow = shadowOf(callee);
        shadowOf(caller).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** 在“我的”页点头像 → 登录页，勾选协议，QQ 登录，结果交回“我的”页 */
    public static Activity login(HomeActivity home) {
        home.findViewById(R.id.llFmUser_info).performClick();
        // Peeked rather than taken, so Host.follow still gets it and the same Intent can be used
        // at the end to hand login's result back to home.
        Intent toLogin = shadowOf(home).peekNextStartedActivity();
        Activity login = Host.follow(home);
        ((CheckBox) login.findViewById(R.id.cbActLogin_agreement)).setChecked(true);
        login.findViewById(R.id.tvActLogin_qq).performClick();
        Intent toAuth = shadowOf(login).peekNextStartedActivity();
        // The QQ authorization screen's result goes back to the login screen, and the login screen
        // is expected to finish after handling it.
        reply(login, toAuth, Host.follow(login));
        assertTrue(Host.await(login::isFinishing));
        //同一个本地 QQ 账号跨测试共用：每次登录都从非会员、无金币开始
        PaidAccounts.setMember(Host.server(), CommonData.sUserToken, false);
        PaidAccounts.setBalance(Host.server(), CommonData.sUserToken, 0);
        reply(home, toLogin, login);
        TextView name = home.findViewById(R.id.tvFmUser_name);
        // Login counts as done once the name text is no longer the logged-out placeholder.
        assertTrue(Host.await(() -> !"未登录哦~".contentEquals(name.getText())));
        return login;
    }
}
