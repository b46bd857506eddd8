/*
 * Tests the voice list screens reached from the discover tab's shortcut buttons. Tapping a row
 * previews it with a MediaPlayer, plays one voice at a time, and swaps the play and pause icons.
 * Tapping "setting" downloads the voice, stores it through VoiceStoreUtil, inserts it into the
 * media store and sets the matching system default. A denied permission or an unwritable download
 * directory stores nothing. setUp mounts external storage, gives every media source a 1000 ms
 * duration, and records each created MediaPlayer in mPlayers in creation order, which state(index)
 * relies on.
 */
package com.zenvafen.elves.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.SettingResultActivity;
import com.zenvafen.elves.activity.VoiceActivity;
import com.zenvafen.elves.util.StorageUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import server.StandInServer;

import static com.zenvafen.elves.Ui.find;
import static com.zenvafen.elves.UserSteps.home;
import static com.zenvafen.elves.Ui.item;
import static com.zenvafen.elves.Ui.tap;
import static com.zenvafen.elves.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceFragmentTest {

    private StandInServer mServer;
    /**
     * Players in creation order: each preview start appends one, so index n is the n-th player
     * created in the test.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() {
        mServer = Host.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaInfo(1000, 0) means a 1000 ms duration with no preparation delay, so the 1100 ms
        // idle in previewAVoice outlasts playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    //启动应用进入首页，点发现页的快捷按钮
    private static Activity open(int buttonId) {
        Activity home = home();
        // Taps the shortcut button found by id on the home screen and returns the activity it
        // started.
        tap(find(home, buttonId, null));
        return Host.follow(home);
    }

    //列表中名为 name 的一行
    static View row(Activity activity, String name) {
        // Finds the name TextView with the given text and returns the list item that holds it.
        return item(find(activity, R.id.tvItemVoice_name, name));
    }

    private static int icon(View row) {
        // Returns the resource id the play icon's drawable was created from, which tells the play
        // icon from the pause icon.
        return shadowOf(((ImageView) row.findViewById(R.id.ivItemVoice_play)).getDrawable()).getCreatedFromResId();
    }

    private ShadowMediaPlayer.State state(int index) {
        return shadowOf(mPlayers.get(index)).getState();
    }

    @Test
    public void previewAVoice() {
        Activity voices = open(R.id.rbFmFound_social);
        assertTrue(voices instanceof VoiceActivity);
        tap(row(voices, "叮咚"));
        assertEquals(1, mPlayers.size());
        // The first tap creates player 0, playing the server's /files/voice2.wav.
        assertEquals(DataSource.toDataSource(mServer.url() + "/files/voice2.wav"), shadowOf(mPlayers.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, state(0));
        assertEquals(R.drawable.voice_mine_pause, icon(row(voices, "叮咚")));

        //再点一次停止
        tap(row(voices, "叮咚"));
        // END means the player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, state(0));
        assertEquals(R.drawable.voice_mine_play, icon(row(voices, "叮咚")));

        //同一时间只播放一个
        tap(row(voices, "叮咚"));
        tap(row(voices, "滴滴"));
        assertEquals(ShadowMediaPlayer.State.END, state(1));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(2));
        assertEquals(R.drawable.voice_mine_play, icon(row(voices, "叮咚")));
        assertEquals(R.drawable.voice_mine_pause, icon(row(voices, "滴滴")));

        //播放完后恢复为播放图标
        Host.idle(1100);
        assertEquals(ShadowMediaPlayer.State.END, state(2));
        assertEquals(R.drawable.voice_mine_play, icon(row(voices, "滴滴")));
    }

    //点设置：看完广告后设置，返回设置结果页
    private static Activity set(Activity voices, String name) {
        tap(row(voices, name).findViewById(R.id.tvItemVoice_setting));
        // The result screen starts only after the ad step, so the test polls for it.
        assertTrue(Host.await(() -> shadowOf(voices).peekNextStartedActivity() != null));
        return Host.follow(voices);
    }

    //登记到媒体库的那条音频
    private static ContentValues inserted(Activity activity) {
        // Takes the first insert made through the activity's content resolver, which is the audio
        // registered by the set step.
        return shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void setAVoiceAsTheAlarmSound() {
        Activity voices = open(R.id.rbFmFound_alarm);
        Activity result = set(voices, "起床号");
        assertTrue(result instanceof SettingResultActivity);
        assertEquals("闹钟权限", text(result, R.id.tvActSettingResult_permissions));
        assertEquals(View.VISIBLE, result.findViewById(R.id.llActSettingResult_success).getVisibility());
        // The downloaded copy under remote/ must have the same length as
        // stubs/server/files/voice1.wav.
        File file = new File(StorageUtil.getDefaultFilePath() + "remote/起床号.wav");
        assertEquals(new File("stubs/server/files/voice1.wav").length(), file.length());
        assertEquals(file.getPath(), VoiceStoreUtil.getVoice(voices, "voice_type_alarm", "").filePath);
        assertTrue(inserted(voices).getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(voices, RingtoneManager.TYPE_ALARM) != null);
    }

    @Test
    public void setAVoiceAsTheSmsSound() {
        Activity voices = open(R.id.rbFmFound_msg);
        Activity result = set(voices, "来信了");
        assertEquals("通知/短信权限", text(result, R.id.tvActSettingResult_permissions));
        assertEquals(View.VISIBLE, result.findViewById(R.id.llActSettingResult_success).getVisibility());
        File file = new File(StorageUtil.getDefaultFilePath() + "remote/来信了.wav");
        assertTrue(file.isFile());
        assertEquals(file.getPath(), VoiceStoreUtil.getVoice(voices, "voice_type_ring", "").filePath);
        assertTrue(inserted(voices).getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(voices, RingtoneManager.TYPE_NOTIFICATION) != null);
    }

    @Test
    public void deniedPermissionOrFailedDownloadSetsNothing() {
        // Starts VoiceActivity directly with type 8, whose list is expected to hold "起床号", instead
        // of going through the home screen.
        Activity voices = Host.start(VoiceActivity.class.getName(), new Intent().putExtra("type", 8));
        tap(row(voices, "起床号").findViewById(R.id.tvItemVoice_setting));
        // With no permission granted, the tap leads to a permission request, which the test
        // answers by denying both entries.
        ShadowActivity.PermissionsRequest request = shadowOf(voices).getLastRequestedPermission();
        voices.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Host.idle(100);
        // The result screen is followed, and the remaining started intents are cleared so the null
        // check after the second tap sees only that tap's starts.
        Activity result = Host.follow(voices);
        shadowOf(voices).clearNextStartedActivities();
        assertEquals("闹钟权限", text(result, R.id.tvActSettingResult_permissions));
        assertEquals(View.VISIBLE, result.findViewById(R.id.llActSettingResult_fail).getVisibility());
        assertNull(VoiceStoreUtil.getVoice(voices, "voice_type_alarm", ""));

        //下载目录不可写时提示设置失败
        grantStorage();
        // The parent directory is created first so that a plain file named "remote" can take the
        // place of the download directory; createNewFile returns false if the name already exists,
        // and the assertion catches that.
        new File(StorageUtil.getDefaultFilePath()).mkdirs();
        try {
            assertTrue(new File(StorageUtil.getDefaultFilePath() + "remote").createNewFile());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        tap(row(voices, "起床号").findViewById(R.id.tvItemVoice_setting));
        assertTrue(Host.await(() -> "设置失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        // A failed download must start no result screen and store no alarm voice.
        assertNull(shadowOf(voices).getNextStartedActivity());
        assertNull(VoiceStoreUtil.getVoice(voices, "voice_type_alarm", ""));
    }
}
