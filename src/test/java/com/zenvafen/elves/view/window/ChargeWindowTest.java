package com.zenvafen.elves.view.window;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvafen.elves.R;
import com.zenvafen.elves.UserSteps;
import com.zenvafen.elves.activity.ChargeActivity;
import com.zenvafen.elves.activity.LoginActivity;
import com.zenvafen.elves.activity.SettingResultActivity;
import com.zenvafen.elves.adapter.PagerChargeAdapter;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.service.MonitoringService;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.dialog.VipDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import server.PaidAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeWindowTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
    }

    private static String url(String file) {
        return Host.server().url() + "/files/" + file;
    }

    /** 最后建出的播放器在放的音源 */
    private DataSource playing() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer player = mPlayers.get(mPlayers.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        return player.getDataSource();
    }

    /** 发现页点「立即充电」，在「提示音合集」列表点第 position 行，返回弹出的窗口 */
    private ChargeWindow openPair(int position) {
        Activity home = UserSteps.home();
        home.findViewById(R.id.rbFmFound_charge).performClick();
        Activity charge = Host.follow(home);
        assertTrue(charge instanceof ChargeActivity);
        ViewPager pager = charge.findViewById(R.id.vpActCharge_data);
        assertEquals("提示音合集", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        PagerChargeAdapter adapter = (PagerChargeAdapter) pager.getAdapter();
        // 标签请求答复后才有列表
        assertTrue(Host.await(() -> adapter.getItem(0).getView().findViewById(R.id.rcvFmVoice_data) != null));
        RecyclerView rows = adapter.getItem(0).getView().findViewById(R.id.rcvFmVoice_data);
        assertTrue(Host.await(() -> UserSteps.texts(rows, R.id.tvItemVoice_name).equals(Arrays.asList("能量满格", "电量告急"))));
        UserSteps.row(rows, position, 0).performClick();
        PopupWindow window = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(window instanceof ChargeWindow && window.isShowing());
        return (ChargeWindow) window;
    }

    private static void tap(PopupWindow window, int id) {
        window.getContentView().findViewById(id).performClick();
    }

    private static String text(PopupWindow window, int id) {
        return ((TextView) window.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void setAChargeAndUnplugPairAndHearIt() {
        ChargeWindow window = openPair(0);
        assertEquals("能量满格", text(window, R.id.tvWindowCharge_name));
        assertEquals("充电合集", text(window, R.id.tvWindowCharge_content));
        assertEquals("免费", text(window, R.id.tvWindowCharge_free));
        tap(window, R.id.tvWindowCharge_charge);
        assertEquals(DataSource.toDataSource(url("voice1.wav")), playing());
        tap(window, R.id.tvWindowCharge_uncharge);
        assertEquals(DataSource.toDataSource(url("voice2.wav")), playing());
        // 免费合集看完广告即设好
        tap(window, R.id.tvWindowCharge_setting);
        Host.idle(100);
        assertFalse(window.isShowing());
        assertEquals(url("voice1.wav"), VoiceStoreUtil.getChargeVoice(mApp).remotePath);
        assertEquals(url("voice2.wav"), VoiceStoreUtil.getUnchargeVoice(mApp).remotePath);
        assertTrue(Host.follow((Activity) window.getContentView().getContext()) instanceof SettingResultActivity);

        // 通知服务在插拔充电器时放这一对
        MonitoringService service = Robolectric.buildService(MonitoringService.class).create().get();
        service.onListenerConnected();
        mApp.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(DataSource.toDataSource(url("voice1.wav")), playing());
        mApp.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(DataSource.toDataSource(url("voice2.wav")), playing());

        // 两个声音下载后各存一份，不互相覆盖
        assertTrue(Host.await(() -> VoiceStoreUtil.getChargeVoice(mApp).filePath != null
                && VoiceStoreUtil.getUnchargeVoice(mApp).filePath != null));
        PersonalizeVoiceInfo charge = VoiceStoreUtil.getChargeVoice(mApp), uncharge = VoiceStoreUtil.getUnchargeVoice(mApp);
        assertNotEquals(charge.filePath, uncharge.filePath);
        mApp.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(DataSource.toDataSource(charge.filePath), playing());
        mApp.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(DataSource.toDataSource(uncharge.filePath), playing());
    }

    @Test
    public void previewTogglesAndStopsWithTheWindow() {
        ChargeWindow window = openPair(0);
        tap(window, R.id.tvWindowCharge_charge);
        ShadowMediaPlayer first = mPlayers.get(mPlayers.size() - 1);
        playing();
        // 再点同一个停止
        tap(window, R.id.tvWindowCharge_charge);
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        int count = mPlayers.size();
        tap(window, R.id.tvWindowCharge_uncharge);
        assertEquals(count + 1, mPlayers.size());
        ShadowMediaPlayer second = mPlayers.get(mPlayers.size() - 1);
        playing();
        window.dismiss();
        assertEquals(ShadowMediaPlayer.State.END, second.getState());
        assertNull(VoiceStoreUtil.getChargeVoice(mApp));
    }

    @Test
    public void aPaidPairNeedsLoginAndGold() {
        // 未登录：提示登录并打开登录页
        ChargeWindow window = openPair(1);
        assertEquals("6", text(window, R.id.tvWindowCharge_free));
        tap(window, R.id.tvWindowCharge_setting);
        assertEquals("请登录后访问", ShadowToast.getTextOfLatestToast());
        assertFalse(window.isShowing());
        assertTrue(Host.follow((Activity) window.getContentView().getContext()) instanceof LoginActivity);

        // 金币不够：金币购买弹窗
        String token = UserSteps.login("pair");
        window = openPair(1);
        tap(window, R.id.tvWindowCharge_setting);
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof VipDialog));
        assertFalse(window.isShowing());
        assertNull(VoiceStoreUtil.getChargeVoice(mApp));

        // 金币够：扣费后设好
        PaidAccounts.setBalance(Host.server(), token, 10);
        window = openPair(1);
        tap(window, R.id.tvWindowCharge_setting);
        ChargeWindow shown = window;
        assertTrue(Host.await(() -> !shown.isShowing()));
        assertEquals(url("voice1.wav"), VoiceStoreUtil.getChargeVoice(mApp).remotePath);
        assertEquals("电量告急-断电", VoiceStoreUtil.getUnchargeVoice(mApp).fileName);
    }
}
