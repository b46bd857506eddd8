/*
 * Test steps that bring the app into a known state against the test server. login stores a
 * server-issued token in preferences, own adds voices to an account, and home, mine and customTab
 * walk from the splash screen to a given page. post is the shared blocking request helper. layout
 * forces a RecyclerView to create its rows so that texts and row can read them.
 */
package com.zenvafen.elves;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenvafen.elves.activity.HomeActivity;
import com.zenvafen.elves.activity.VoiceMineActivity;
import com.zenvafen.elves.adapter.PagerCustomAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.fragment.VoiceLocalFragment;
import com.zenvafen.elves.net.HttpUtil;
import com.zenvafen.elves.util.PreferencesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Host;
import server.PaidAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试步骤：回访用户（非首次启动）从启动页进入首页；登录账号的 token 由服务端 /login 取得并存入偏好，
 * 如同上次登录后留下的一样
 */
public final class UserSteps {

    private UserSteps() {
    }

    /** 以新账号登录（openid 每次不同），返回 token */
    public static String login(String openid) {
        // Makes sure the server is running before the request.
        Host.server();
        Map<String, Object> p = new HashMap<>();
        p.put("type", 2);
        p.put("openid", openid);
        p.put("nickname", "测试" + openid);
        // The token is cleared so the login request goes out without an earlier account's token.
        CommonData.sUserToken = "";
        // The whole response body is kept as the token.
        String token = post("/login", p);
        new PreferencesUtil(RuntimeEnvironment.getApplication()).putStringValue("token", token);
        return token;
    }

    /** 以当前 token 向服务端替身发一个请求，等到回答并返回 */
    private static String post(String path, Map<String, Object> params) {
        // The callback writes into a one-element array that the wait polls; a failed response
        // leaves it null, so the wait times out and the assertion names the path.
        String[] result = new String[1];
        new HttpUtil(RuntimeEnvironment.getApplication()).requestByPost(CommonData.sServerUrl + path, params,
                new CommonListener.IOnHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        result[0] = response;
                    }

                    @Override
                    public void onResponseFailed(int code) {
                    }
                });
        assertTrue(path, Host.await(() -> result[0] != null));
        return result[0];
    }

    /** 账号（测试里临时设为会员）把这些语音收入「我的提示音」 */
    public static void own(String token, long... ids) {
        // Membership is switched on only for these requests and switched off afterwards.
        PaidAccounts.setMember(Host.server(), token, true);
        // post sends its requests with this token.
        CommonData.sUserToken = token;
        // 逐个收入，保持顺序
        for (long id : ids) {
            Map<String, Object> p = new HashMap<>();
            p.put("id", id);
            p.put("type", CommonData.REQUEST_BUY_TYPE_COLLECTION);
            post("/userandaudio/payChargeIntersection", p);
        }
        PaidAccounts.setMember(Host.server(), token, false);
    }

    /** 首页点「我的」，再点某一行提示音（rowId 如 R.id.rlFmUser_charge），返回打开的「我的提示音」页 */
    public static VoiceMineActivity mine(int rowId) {
        HomeActivity home = home();
        home.findViewById(R.id.rbActHome_user).performClick();
        Host.idle(500);
        home.findViewById(rowId).performClick();
        Activity mine = Host.follow(home);
        // The row must open the voice list page, or the cast below would fail.
        assertTrue(mine instanceof VoiceMineActivity);
        Host.idle(500);
        return (VoiceMineActivity) mine;
    }

    /** 存储可用、权限已授予，从启动页走到首页 */
    public static HomeActivity home() {
        Host.server();
        // Storage is reported as mounted and the record and storage permissions are granted before
        // launch; isFirst false takes the path for a returning user.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        new PreferencesUtil(RuntimeEnvironment.getApplication()).putBooleanValue("isFirst", false);
        Activity splash = Host.launch();
        // 版本请求回来后再等 2 秒
        assertTrue(Host.await(() -> {
            Host.idle(500);
            return shadowOf(splash).peekNextStartedActivity() != null;
        }));
        Activity home = Host.follow(splash);
        assertTrue(home instanceof HomeActivity);
        return (HomeActivity) home;
    }

    /** 首页点「定制」，再点第 index 个标签（录音、本地添加、视频提取），返回该页 */
    public static VoiceLocalFragment customTab(int index) {
        HomeActivity home = home();
        home.findViewById(R.id.rbActHome_custom).performClick();
        Host.idle(100);
        tap(home.findViewById(R.id.tlFmCustom_tab), index);
        ViewPager pager = home.findViewById(R.id.vpFmCustom_data);
        // Confirms that the tab click really switched the pager.
        assertEquals(index, pager.getCurrentItem());
        return (VoiceLocalFragment) ((PagerCustomAdapter) pager.getAdapter()).getItem(index);
    }

    /** 点标签栏的第 index 个标签 */
    public static void tap(SlidingTabLayout tabs, int index) {
        ((View) tabs.getTitleView(index).getParent()).performClick();
        // The click above goes to the title's parent, the tab container, and the idle lets the
        // switch finish.
        Host.idle(100);
    }

    private static void layout(RecyclerView list) {
        // A fixed 480 by 3000 measure and layout makes the list bind rows without a real window;
        // only rows that fit in that height exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
    }

    /** 列表各行里 id 对应的文字（空列表视图等没有该 id 的行不计） */
    public static List<String> texts(RecyclerView list, int id) {
        // Only laid-out rows are read, and rows without a TextView under this id, such as an
        // empty-list view, are skipped.
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** 列表第 position 行里 id 对应的子视图，id 为 0 时是整行 */
    public static View row(RecyclerView list, int position, int id) {
        layout(list);
        // Null when the position was not laid out within the 3000-pixel height, which the
        // assertion then reports.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return id == 0 ? holder.itemView : holder.itemView.findViewById(id);
    }
}
