/*
 * Robolectric tests for the startup path from SplashActivity to the welcome dialog,
 * WelcomeActivity or HomeActivity. The path depends on the "isFirst" and "token" preferences, on
 * the storage permissions and on the server's version reply, which sets CommonData.ISAPPAUDIT. The
 * timings are checked by idling the main looper a set number of milliseconds with Host.idle.
 * version edits the "version" object inside the server's private mSeed field, and tearDown writes
 * the defaults back. The tests also cover the policy links in the welcome dialog and how the web
 * page opened from them is set up and closed.
 */
package com.zenvafen.elves.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.util.MyApplication;
import com.zenvafen.elves.util.PreferencesUtil;
import com.zenvafen.elves.view.dialog.WelcomeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private StandInServer mServer;
    private Application mApp;
    /**
     * Wraps the app's preferences, so tests can set "isFirst" and "token" before a launch and read
     * "isFirst" after one.
     */
    private PreferencesUtil mPreferences;

    @Before
    public void setUp() throws Exception {
        mServer = Host.server();
        mApp = RuntimeEnvironment.getApplication();
        mPreferences = new PreferencesUtil(mApp);
        CommonData.sUserToken = "";
        CommonData.ISAPPAUDIT = false;
    }

    @After
    public void tearDown() throws Exception {
        // Puts the version seed and the static audit flag back to auditversion 1, audit "0" and
        // false, so later tests do not inherit values changed here.
        version(1, "0");
        CommonData.ISAPPAUDIT = false;
        Host.server();
    }

    //改服务端返回的版本信息（测试用）
    private void version(int auditVersion, String audit) throws Exception {
        // Reflection reaches the private mSeed field; its "version" object is changed in place, so
        // the server object keeps the new values.
        Field seed = StandInServer.class.getDeclaredField("mSeed");
        seed.setAccessible(true);
        JsonObject version = ((JsonObject) seed.get(mServer)).getAsJsonObject("version");
        version.addProperty("auditversion", auditVersion);
        version.addProperty("audit", audit);
    }

    private static WelcomeDialog awaitWelcomeDialog() {
        // Polls until the most recent dialog is a WelcomeDialog and is on screen.
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof WelcomeDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return (WelcomeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startPathIsSplashInMyApplication() {
        // Resolves the launcher intent within this app's own package only.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(mApp.getPackageName());
        ResolveInfo info = mApp.getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        assertTrue(mApp instanceof MyApplication);
        assertTrue(MyApplication.getInstance() == mApp);
    }

    @Test
    public void launch() throws Exception {
        //首次运行：弹出欢迎对话框，不跳转
        Activity splash = Host.launch();
        awaitWelcomeDialog();
        // Even after 3 s no activity is started while the first-run dialog is open.
        Host.idle(3000);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        //以后运行：恢复 token，版本信息设置审核标志，2 秒后进首页
        mPreferences.putBooleanValue("isFirst", false);
        mPreferences.putStringValue("token", "tok-launch");
        // auditversion 2 with audit "1" must switch CommonData.ISAPPAUDIT on after the version
        // request.
        version(2, "1");
        splash = Host.launch();
        assertEquals("tok-launch", CommonData.sUserToken);
        assertTrue(Host.await(() -> CommonData.ISAPPAUDIT));
        // Nothing at 1900 ms, HomeActivity by 2050 ms: this brackets the 2-second delay.
        Host.idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Host.idle(150);
        assertTrue(Host.follow(splash) instanceof HomeActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedVersionRequestStillGoesHome() {
        mPreferences.putBooleanValue("isFirst", false);
        CommonData.ISAPPAUDIT = true;
        // An address that cannot be reached makes the version request fail, while the audit flag
        // starts as true.
        CommonData.sServerUrl = "http://127.0.0.1:1";
        Activity splash = Host.launch();
        assertTrue(Host.await(() -> {
            // Each poll advances the main looper 100 ms, so the delayed start can fire even though
            // the request failed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }));
        assertTrue(Host.follow(splash) instanceof HomeActivity);
        // A failed request leaves the flag as it was.
        assertTrue(CommonData.ISAPPAUDIT);
    }

    @Test
    public void firstRunConsentAndWelcome() {
        //取消：关闭启动页，不进入下一页
        Activity splash = Host.launch();
        Dialog dialog = awaitWelcomeDialog();
        dialog.findViewById(R.id.tvDialogWelcome_cancel).performClick();
        Host.idle(100);
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        //确认：进入欢迎页，存储权限已授予时倒计时，结束后进首页并记下 isFirst=false
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        splash = Host.launch();
        awaitWelcomeDialog().findViewById(R.id.tvDialogWelcome_confirm).performClick();
        Host.idle(100);
        Activity welcome = Host.follow(splash);
        assertTrue(welcome instanceof WelcomeActivity);
        TextView skip = welcome.findViewById(R.id.tvActWelcome_skip);
        // Countdown ticks once a second: "2秒" after 1 s, "1秒" after 2 s, and home after 3 s.
        Host.idle(1000);
        assertEquals("跳过|2秒", skip.getText().toString());
        Host.idle(1000);
        assertEquals("跳过|1秒", skip.getText().toString());
        // "isFirst" is still true one second before the end; it becomes false only when home
        // opens.
        assertTrue(mPreferences.getBooleanValue("isFirst", true));
        Host.idle(1000);
        assertTrue(Host.follow(welcome) instanceof HomeActivity);
        assertFalse(mPreferences.getBooleanValue("isFirst", true));
    }

    @Test
    public void welcomeWithoutPermissionWaitsForSkip() {
        Activity welcome = Host.start(WelcomeActivity.class.getName(), null);
        // Without the permissions, 4 s pass with only the permission request started.
        Host.idle(4000);
        //只有权限申请，没有跳转
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(welcome).getNextStartedActivity().getAction());
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        assertEquals("跳过", ((TextView) welcome.findViewById(R.id.tvActWelcome_skip)).getText().toString());
        welcome.findViewById(R.id.tvActWelcome_skip).performClick();
        assertTrue(Host.follow(welcome) instanceof HomeActivity);
        assertFalse(mPreferences.getBooleanValue("isFirst", true));
    }

    @Test
    public void welcomeVoicePlaysThenMoreGoesHome() {
        List<DataSource> played = new ArrayList<>();
        // Records every source played and reports a length of 1000 ms, so the play indicator is
        // visible at 500 ms and hidden by 1500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity welcome = Host.start(WelcomeActivity.class.getName(), null);
        welcome.findViewById(R.id.ivActWelcome_voice).performClick();
        //点击试听取消倒计时
        assertEquals("跳过", ((TextView) welcome.findViewById(R.id.tvActWelcome_skip)).getText().toString());
        assertEquals(1, played.size());
        Host.idle(500);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.llActWelcome_play).getVisibility());
        Host.idle(1000);
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.llActWelcome_play).getVisibility());
        View more = welcome.findViewById(R.id.ivActWelcome_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertTrue(Host.follow(welcome) instanceof HomeActivity);
        assertFalse(mPreferences.getBooleanValue("isFirst", true));
    }

    @Test
    public void readPolicyFromWelcomeDialog() {
        Activity splash = Host.launch();
        TextView content = awaitWelcomeDialog().findViewById(R.id.tvDialogWelcome_content);
        Spanned text = (Spanned) content.getText();
        String[] titles = {"隐私政策", "用户协议"};
        for (String title : titles) {
            // Looks for spans on the first character inside the 《》 marks, i.e. offset indexOf + 1
            // to + 2, so each title must carry exactly one clickable span.
            ClickableSpan[] spans = text.getSpans(text.toString().indexOf("《" + title + "》") + 1,
                    text.toString().indexOf("《" + title + "》") + 2, ClickableSpan.class);
            assertEquals(1, spans.length);
            spans[0].onClick(content);
            Activity web = Host.follow(splash);
            assertEquals(title, ((TextView) web.findViewById(R.id.tvActWeb_title)).getText().toString());
            WebView page = (WebView) ((LinearLayout) web.findViewById(R.id.llActWeb_content)).getChildAt(0);
            // The page URL is plain http, while the mixed-content mode checked next is set to
            // never allow.
            assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://"));
            //HTTPS 页面里不载入明文 HTTP 的内容
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
            web.findViewById(R.id.tvActWeb_back).performClick();
            // Back loads about:blank into the WebView before the activity finishes.
            assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
            assertTrue(web.isFinishing());
        }
    }
}
