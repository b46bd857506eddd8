/*
 * Runs MonitoringService the way the system would. setUp creates it, reports the notification
 * listener as connected, and records each MediaPlayer it builds through a ShadowMediaPlayer create
 * listener. Tests store voices with VoiceStoreUtil as the settings screens do, then send charger
 * broadcasts or post notifications. playing() idles the main looper and checks that the newest
 * player has started on the expected source. The service throttles message sounds with the static
 * mLastPlayTime, so setUp zeroes it by reflection, and tests sleep over 3 seconds of real time
 * between two messages that must both sound.
 */
package com.zenvafen.elves.service;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.zenvafen.elves.entity.MediaMDL;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.util.SoundUtils;
import com.zenvafen.elves.util.StorageUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitoringServiceTest {

    private Application mApp;
    private ServiceController<MonitoringService> mController;
    private MonitoringService mService;
    //服务建出的播放器
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Every source reports a 1000 ms length and no preparation delay, so prepare succeeds for
        // any path or URL and a player can reach STARTED without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // JUnit builds a new test instance for each test, so this list starts empty each time and
        // holds only the players created during that test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
        //消息间隔是静态的，同一沙箱里会留着上个测试的时间
        Field last = MonitoringService.class.getDeclaredField("mLastPlayTime");
        last.setAccessible(true);
        // The field is static, so setLong takes null as its target object.
        last.setLong(null, 0);
        mController = Robolectric.buildService(MonitoringService.class).create();
        mService = mController.get();
        //系统连上通知监听时
        mService.onListenerConnected();
    }

    private File voiceFile(String name) throws IOException {
        // Files go in the "remote" folder under StorageUtil's default path. The 64 zero bytes are
        // never decoded, because the media info provider accepts any source.
        File file = new File(StorageUtil.getDefaultFilePath() + "remote", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file;
    }

    //最后一个播放器的音源，且已在播放
    private DataSource playing() {
        // Playback is started from work posted to the main looper, so it must be idled before the
        // player's state can be read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the newest player is checked; players from earlier sounds stay in the list.
        ShadowMediaPlayer player = mPlayers.get(mPlayers.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        return player.getDataSource();
    }

    private void post(String pkg, String title, String text) {
        Notification notification = new Notification.Builder(mApp, "msg").setContentTitle(title)
                .setContentText(text).build();
        // The package name is given as both pkg and opPkg with id 1 and no tag; the tests vary
        // only the package, title and text.
        mService.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    //同设置窗口给联系人存的提示音
    private void storeContactVoice(String type, String name, File file) {
        // The contact name is stored with the voice, and posted notifications are matched against
        // it by their title.
        PersonalizeVoiceInfo info = new PersonalizeVoiceInfo(name, file.getName(), file.getAbsolutePath(), file.getAbsolutePath());
        VoiceStoreUtil.storeVoice(mApp, type, info);
    }

    @Test
    public void playChosenVoiceOnChargerPluggedAndUnplugged() throws IOException {
        //同VoiceFragment设充电音：服务器上的音频，还没下载
        String url = Host.server().url() + "/files/voice1.wav";
        // Only remotePath is set and filePath stays null, so the first charge sound must stream
        // the URL; the download it starts later fills in filePath.
        PersonalizeVoiceInfo charge = new PersonalizeVoiceInfo();
        charge.fileName = "充电音";
        charge.remotePath = url;
        VoiceStoreUtil.storeVoice(mApp, "voice_type_charge", charge);
        File unplug = voiceFile("断电音.wav");
        // The unplug voice is the opposite case: a local file and no remote path.
        PersonalizeVoiceInfo uncharge = new PersonalizeVoiceInfo("", "断电音", unplug.getAbsolutePath(), "");
        VoiceStoreUtil.storeVoice(mApp, "voice_type_uncharge", uncharge);

        mApp.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(DataSource.toDataSource(url), playing());
        mApp.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(DataSource.toDataSource(unplug.getAbsolutePath()), playing());

        //边播边下载，下载好后再插上就放本地文件
        assertTrue(Host.await(() -> VoiceStoreUtil.getChargeVoice(mApp).filePath != null));
        // Host.await polls until the background download has written filePath back into the stored
        // charge voice.
        String local = VoiceStoreUtil.getChargeVoice(mApp).filePath;
        assertTrue(new File(local).length() > 0);
        mApp.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Once a local copy exists, plugging in plays that file instead of the URL.
        assertEquals(DataSource.toDataSource(local), playing());
    }

    @Test
    public void chargerIgnoredWhenVoiceOffOrServiceGone() throws IOException {
        PersonalizeVoiceInfo charge = new PersonalizeVoiceInfo("", "充电音", voiceFile("充电音.wav").getAbsolutePath(), "");
        // With voiceEnable false the broadcast must not create any player at all.
        charge.voiceEnable = false;
        VoiceStoreUtil.storeVoice(mApp, "voice_type_charge", charge);
        mApp.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mPlayers.isEmpty());

        charge.voiceEnable = true;
        VoiceStoreUtil.storeVoice(mApp, "voice_type_charge", charge);
        // After the service is destroyed, an enabled voice must stay silent too, so the charger
        // broadcast cannot reach the destroyed service.
        mController.destroy();
        mApp.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mPlayers.isEmpty());
    }

    @Test
    public void announceMessagesWithPerContactVoicesAndSmsTone() throws Exception {
        File zhang = voiceFile("张三.wav"), li = voiceFile("李四.wav"), sms = voiceFile("短信.wav");
        storeContactVoice("voice_type_weixin_msg", "张三", zhang);
        storeContactVoice("voice_type_qq_msg", "李四", li);
        //短信音：同设置窗口，设成系统通知音并存下
        SoundUtils.setVoice(mApp, new MediaMDL(sms.getAbsolutePath(), "短信"), RingtoneManager.TYPE_NOTIFICATION);
        // The same file is stored under the ring voice type as well, as the settings screen does.
        VoiceStoreUtil.storeVoice(mApp, "voice_type_ring", new PersonalizeVoiceInfo("", "短信", sms.getAbsolutePath(), ""));

        // The title has a count suffix and the text has a count prefix, yet the stored contact
        // name is still expected to match it.
        post("com.tencent.mm", "张三 (2)", "[2条]张三: 在吗");
        assertEquals(DataSource.toDataSource(zhang.getAbsolutePath()), playing());
        //消息间隔按真实时间算
        Thread.sleep(3100);
        post("com.tencent.mobileqq", "李四", "晚上吃饭");
        assertEquals(DataSource.toDataSource(li.getAbsolutePath()), playing());
        // This package has no per-contact voices, so the system notification tone is played; the
        // assertNotEquals shows that the tone is the one set above, not the default.
        post("com.example.mail", "新邮件", "周报");
        Uri tone = RingtoneManager.getActualDefaultRingtoneUri(mApp, RingtoneManager.TYPE_NOTIFICATION);
        assertNotEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), tone);
        assertEquals(DataSource.toDataSource(mApp, tone), playing());
    }

    @Test
    public void messageVoiceFallsBackAndSkipsCallsAndBursts() throws Exception {
        File all = voiceFile("全部.wav");
        // An empty contact name stores the voice for every contact of that app that has no voice
        // of its own.
        storeContactVoice("voice_type_weixin_msg", "", all);

        //别的联系人用"全部"那条
        post("com.tencent.mm", "王五", "你好");
        assertEquals(DataSource.toDataSource(all.getAbsolutePath()), playing());
        // This count is taken now so the next posts can be shown to create no players.
        int count = mPlayers.size();
        //3秒内的下一条、通话邀请都不放
        post("com.tencent.mm", "王五", "还在吗");
        // This sleep ends the 3 s window, so the call invitation, call-in-progress and system
        // notifications below are skipped because of their content, not their timing.
        Thread.sleep(3100);
        post("com.tencent.mm", "王五", "王五邀请你语音通话");
        post("com.tencent.mm", "王五", "语音通话中，轻击以继续");
        post("android", "系统", "USB 调试已连接");
        shadowOf(Looper.getMainLooper()).idle();
        // None of the skipped notifications built a player.
        assertEquals(count, mPlayers.size());
        post("com.tencent.mm", "王五", "到了");
        // This message plays even though it comes right after the skipped ones, which shows they
        // did not restart the 3 s window.
        assertEquals(DataSource.toDataSource(all.getAbsolutePath()), playing());

        //QQ没设提示音：放系统通知音
        post("com.tencent.mobileqq", "赵六", "收到");
        // This app has nothing stored, and the notification tone was never changed in this test,
        // so the default notification URI is played.
        assertEquals(DataSource.toDataSource(mApp, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), playing());
    }
}
