/*
 * Tests the "mine" tab (UserCenterFragment) through MineTab. They check the account summary before
 * and after login and refresh, and that stored tone names are re-read when returning to the tab.
 * They check that the tone rows and the VIP row are gated by login, with tone rows opening
 * VoiceMineActivity with a dataType key. They also cover the QQ group link with and without a QQ
 * handler, and the settings page's privacy and agreement pages. Each test opens a fresh home
 * screen with MineTab.open() and keeps it in mHome, which text() reads from.
 */
package com.zenvafen.elves.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.HomeActivity;
import com.zenvafen.elves.activity.LoginActivity;
import com.zenvafen.elves.activity.VoiceMineActivity;
import com.zenvafen.elves.activity.WebActivity;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.util.VoiceStoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import server.PaidAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    private HomeActivity mHome;

    /**
     * Reads a TextView of mHome by id; mHome must be set by the test before the first call.
     */
    private String text(int id) {
        return ((TextView) mHome.findViewById(id)).getText().toString();
    }

    private void refresh() {
        MineTab.refresh(mHome);
    }

    @Test
    public void mineTabAccountSummary() {
        mHome = MineTab.open();
        assertEquals("未登录哦~", text(R.id.tvFmUser_name));
        assertEquals("开通会员", text(R.id.tvFmUser_vipend));
        // The gold count is hidden while logged out.
        assertEquals(View.GONE, mHome.findViewById(R.id.tvFmUser_gold).getVisibility());

        MineTab.login(mHome);
        assertNotEquals("未登录哦~", text(R.id.tvFmUser_name));
        // MineTab.login resets the account to non-member, so right after login the VIP label still
        // offers to open membership.
        assertEquals("开通会员", text(R.id.tvFmUser_vipend));

        // Server changes only show after a refresh: member with 120 coins turns the label into
        // "查看会员" and shows the count "120".
        PaidAccounts.setMember(Host.server(), CommonData.sUserToken, true);
        PaidAccounts.setBalance(Host.server(), CommonData.sUserToken, 120);
        refresh();
        assertEquals("查看会员", text(R.id.tvFmUser_vipend));
        assertEquals("享受豪华VIP专属特权", text(R.id.tvFmUser_vipremark));
        assertEquals("120", text(R.id.tvFmUser_gold));
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.tvFmUser_gold).getVisibility());

        //刷新失败（token 无效）时保留原来的显示
        CommonData.sUserToken = "invalid";
        refresh();
        assertEquals("查看会员", text(R.id.tvFmUser_vipend));
    }

    //设好的提示音名称在切回“我的”时重新读取
    @Test
    public void toneNamesAndLoginGatedRows() {
        mHome = MineTab.open();
        // No tone is stored yet, so the WeChat tone name is empty.
        assertEquals("", text(R.id.tvFmUser_voiceweixin));
        // Switching to the home tab first makes the later switch back to "mine" the point where
        // stored names are re-read.
        mHome.findViewById(R.id.rbActHome_main).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Only the WeChat and charge tones are stored, so the QQ tone name must stay empty after
        // the switch back.
        VoiceStoreUtil.storeVoice(app, "voice_type_weixin_msg", new PersonalizeVoiceInfo("", "小猫叫", "/a.wav", "http://x/a.wav"));
        VoiceStoreUtil.storeVoice(app, "voice_type_charge", new PersonalizeVoiceInfo("", "充电啦", "/b.wav", "http://x/b.wav"));
        mHome.findViewById(R.id.rbActHome_user).performClick();
        Host.idle(100);
        assertEquals("小猫叫", text(R.id.tvFmUser_voiceweixin));
        assertEquals("充电啦", text(R.id.tvFmUser_voicecharge));
        assertEquals("", text(R.id.tvFmUser_voiceqq));

        // rows and keys are paired by index: the row at position i must open VoiceMineActivity
        // with keys[i] as dataType.
        int[] rows = {R.id.rlFmUser_weixin, R.id.rlFmUser_qq, R.id.rlFmUser_alarm, R.id.rlFmUser_charge,
                R.id.rlFmUser_uncharge, R.id.rlFmUser_msg};
        String[] keys = {"voice_type_weixin_msg", "voice_type_qq_msg", "voice_type_alarm", "voice_type_charge",
                "voice_type_uncharge", "voice_type_ring"};
        mHome.findViewById(R.id.llFmUser_vip).performClick();
        assertEquals("请登录后访问", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
        // While logged out, every row must start LoginActivity; getNextStartedActivity consumes
        // each intent, so every pass checks only its own click.
        for (int row : rows) {
            mHome.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
        }
        MineTab.login(mHome);
        for (int i = 0; i < rows.length; i++) {
            mHome.findViewById(rows[i]).performClick();
            Intent next = shadowOf(mHome).getNextStartedActivity();
            assertEquals(VoiceMineActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(keys[i], next.getStringExtra("dataType"));
        }
    }

    //没装 QQ 时入群失败也不崩溃；装了 QQ 时打开 mqqopensdkapi 链接
    @Test
    public void joinQQGroup() throws Exception {
        mHome = MineTab.open();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no activity resolves, so this first click checks that the app survives a missing QQ and
        // starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        mHome.findViewById(R.id.tvFmUser_qqgroup).performClick();
        assertNull(shadowOf(mHome).getNextStartedActivity());

        // Registers an activity in package com.tencent.mobileqq whose filter accepts VIEW and
        // DEFAULT on the mqqopensdkapi scheme, so the second click's intent resolves.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqopensdkapi");
        shadowOf(mHome.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.tencent.mobileqq", "Q"));
        shadowOf(mHome.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.tencent.mobileqq", "Q"), filter);
        mHome.findViewById(R.id.tvFmUser_qqgroup).performClick();
        Intent next = shadowOf(mHome).getNextStartedActivity();
        assertEquals("mqqopensdkapi", next.getData().getScheme());
        // The link is expected to end with the group key string as it stands in the app.
        assertTrue(next.getDataString().endsWith("YOUR_QQ_GROUP_KEY"));
    }

    //设置页的隐私政策与用户协议
    @Test
    public void settingPrivacyAndAgreement() {
        mHome = MineTab.open();
        mHome.findViewById(R.id.ivFmUser_setting).performClick();
        // Host.follow gives the settings screen the click started; from there the privacy icon
        // opens a WebActivity titled "隐私政策", whose back button finishes it.
        Activity setting = Host.follow(mHome);
        setting.findViewById(R.id.ivActSetting_privacy).performClick();
        Activity web = Host.follow(setting);
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.tvActWeb_title)).getText().toString());
        web.findViewById(R.id.tvActWeb_back).performClick();
        assertTrue(web.isFinishing());
        setting.findViewById(R.id.ivActSetting_auth).performClick();
        // Only the intent is checked for the agreement page: a WebActivity with the title extra
        // "用户协议".
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("用户协议", next.getStringExtra("title"));
    }
}
