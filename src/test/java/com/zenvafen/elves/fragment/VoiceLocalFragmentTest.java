/*
 * Tests the custom voice tabs (VoiceLocalFragment) opened with UserSteps.customTab. Tab 1 imports
 * phone audio through VoiceAddActivity, copying the picks into local/. Tab 2 extracts a video's
 * sound into muxerdata/. Tab 0 lists voice_type_record entries. PhoneMedia.install runs before
 * each test so PhoneMedia.add can fake phone files, and ShadowMediaExtractor is reset after,
 * because video() adds tracks to its static state. saved() seeds a file and a VoiceStoreUtil
 * entry, and openMenu() opens a row's menu for the delete and setting tests.
 */
package com.zenvafen.elves.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvafen.elves.PhoneMedia;
import com.zenvafen.elves.R;
import com.zenvafen.elves.UserSteps;
import com.zenvafen.elves.activity.SettingResultActivity;
import com.zenvafen.elves.activity.VoiceAddActivity;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.util.StorageUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.dialog.HintDialog;
import com.zenvafen.elves.view.window.SettingWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceLocalFragmentTest {

    private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * The application that VoiceStoreUtil reads from and writes to, and whose latest popup window
     * the tests inspect.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhoneMedia.install();
    }

    @After
    public void tearDown() {
        ShadowMediaExtractor.reset();
    }

    private static RecyclerView list(VoiceLocalFragment tab) {
        // getView is non-null only once the fragment's view exists, which UserSteps.customTab is
        // expected to ensure.
        return tab.getView().findViewById(R.id.rcvFmVoiceLocal_data);
    }

    private static List<String> rows(VoiceLocalFragment tab) {
        return UserSteps.texts(list(tab), R.id.tvItemVoiceLocal_name);
    }

    /** 打开的页面结束后，把它的结果交回首页（连同首页里发起请求的页） */
    private static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // The finished screen's own starting intent is passed as the request, so the result
        // reaches the home screen together with the tab that sent it; the 100 ms idle lets the tab
        // update its list.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Host.idle(100);
    }

    /** 上次留下的自建语音：文件在 elves/record 下，登记在 type 下 */
    private LocalVoiceInfo saved(String type, String name, long seconds) throws Exception {
        // The file goes under record/ as name.wav with the name's bytes as content; audioUrl is
        // set to the same path, and seconds sets the length the setting step checks (61 is
        // refused).
        File file = new File(StorageUtil.getDefaultFilePath() + "record", name + ".wav");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        LocalVoiceInfo voice = new LocalVoiceInfo(0, name, file.getAbsolutePath(), seconds, 0);
        voice.audioUrl = voice.audioPath;
        VoiceStoreUtil.saveLocalVoice(mApp, type, voice);
        return voice;
    }

    private static View openMenu(VoiceLocalFragment tab, int position, int button) {
        // Clicking what UserSteps.row returns for id 0 opens that row's menu; the button asked for
        // is then fetched from the same row and must be on screen.
        UserSteps.row(list(tab), position, 0).performClick();
        View view = UserSteps.row(list(tab), position, button);
        assertTrue(view.isShown());
        return view;
    }

    @Test
    public void importAudioFilesFromThePhone() throws Exception {
        // Durations of 10 s, 45 s and 20 s: the default filter keeps 门铃 and 鸟叫 and drops the 45 s
        // 长歌, since it only lists clips up to 30 s.
        File bell = PhoneMedia.add(AUDIO, Environment.DIRECTORY_MUSIC, "门铃.mp3", 10_000, "bell".getBytes());
        PhoneMedia.add(AUDIO, Environment.DIRECTORY_MUSIC, "长歌.mp3", 45_000, "song".getBytes());
        File bird = PhoneMedia.add(AUDIO, Environment.DIRECTORY_MUSIC, "鸟叫.mp3", 20_000, "bird".getBytes());
        VoiceLocalFragment tab = UserSteps.customTab(1);
        Activity home = tab.getActivity();
        tab.getView().findViewById(R.id.tvFmVoiceLocal_menu).performClick();
        Activity add = Host.follow(home);
        RecyclerView list = add.findViewById(R.id.rcvActVoiceAdd_data);
        assertEquals(Arrays.asList("门铃", "鸟叫"), UserSteps.texts(list, R.id.tvItemVoiceAdd_name));
        UserSteps.row(list, 0, 0).performClick();
        UserSteps.row(list, 1, 0).performClick();
        add.findViewById(R.id.tvActVoiceAdd_ok).performClick();
        returnResult(add, home);

        assertEquals(Arrays.asList("门铃", "鸟叫"), rows(tab));
        // Both picks are stored under voice_type_local_add in list order, each as a copy in local/
        // with the same bytes as the phone original.
        List<LocalVoiceInfo> stored = VoiceStoreUtil.getLocalVoice(mApp, "voice_type_local_add");
        assertEquals(2, stored.size());
        File[] originals = {bell, bird};
        for (int i = 0; i < 2; i++) {
            File copy = new File(stored.get(i).audioPath);
            assertEquals(new File(StorageUtil.getDefaultFilePath() + "local"), copy.getParentFile());
            assertArrayEquals(Files.readAllBytes(originals[i].toPath()), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void importNeedsAPickAndListsByDuration() throws Exception {
        // Durations 30, 31, 300 and 301 s trace the filter bounds: the default shows only 30 s,
        // rbActVoiceAdd_sixty only 31 s, rbActVoiceAdd_minutes only 300 s, and 301 s appears under
        // none.
        PhoneMedia.add(AUDIO, Environment.DIRECTORY_MUSIC, "短.mp3", 30_000, new byte[1]);
        PhoneMedia.add(AUDIO, Environment.DIRECTORY_MUSIC, "中.mp3", 31_000, new byte[1]);
        PhoneMedia.add(AUDIO, Environment.DIRECTORY_MUSIC, "长.mp3", 300_000, new byte[1]);
        PhoneMedia.add(AUDIO, Environment.DIRECTORY_MUSIC, "过长.mp3", 301_000, new byte[1]);
        Activity add = Host.start(VoiceAddActivity.class.getName(), null);
        RecyclerView list = add.findViewById(R.id.rcvActVoiceAdd_data);
        assertEquals(Arrays.asList("短"), UserSteps.texts(list, R.id.tvItemVoiceAdd_name));
        add.findViewById(R.id.tvActVoiceAdd_ok).performClick();
        // Confirming with nothing picked shows a toast and keeps the screen open.
        assertEquals("所选音频不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        add.findViewById(R.id.rbActVoiceAdd_sixty).performClick();
        assertEquals(Arrays.asList("中"), UserSteps.texts(list, R.id.tvItemVoiceAdd_name));
        add.findViewById(R.id.rbActVoiceAdd_minutes).performClick();
        assertEquals(Arrays.asList("长"), UserSteps.texts(list, R.id.tvItemVoiceAdd_name));
        // 全选两次即全不选
        add.findViewById(R.id.tvActVoiceAdd_all).performClick();
        add.findViewById(R.id.tvActVoiceAdd_all).performClick();
        add.findViewById(R.id.tvActVoiceAdd_ok).performClick();
        assertFalse(add.isFinishing());
        // A third "select all" picks the only listed voice, so confirming now finishes the screen
        // with it in the "selectData" extra.
        add.findViewById(R.id.tvActVoiceAdd_all).performClick();
        add.findViewById(R.id.tvActVoiceAdd_ok).performClick();
        assertTrue(add.isFinishing());
        List<?> picked = (List<?>) shadowOf(add).getResultIntent().getSerializableExtra("selectData");
        assertEquals("长", ((LocalVoiceInfo) picked.get(0)).audioName);
    }

    /** 手机里的一段视频；ShadowMediaExtractor 同时只能选一条轨，所以只给它声音轨 */
    private static File video(String name) throws Exception {
        // A 5 s, 64-byte video with one AAC audio track (44100 Hz, stereo) holding 200 bytes of
        // sample data.
        File video = PhoneMedia.add(VIDEO, Environment.DIRECTORY_MOVIES, name, 5_000, new byte[64]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[200]);
        return video;
    }

    /** 在视频提取页点按钮，在选择页点第一个视频 */
    private static VoiceLocalFragment pickVideo() {
        VoiceLocalFragment tab = UserSteps.customTab(2);
        Activity home = tab.getActivity();
        tab.getView().findViewById(R.id.tvFmVoiceLocal_menu).performClick();
        Activity picker = Host.follow(home);
        // The picker's views are reached by position: the page is the content root's first child,
        // its child 1 is the video list and child 0 is the done button.
        ViewGroup page = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView videos = (ListView) page.getChildAt(1);
        assertEquals(1, videos.getAdapter().getCount());
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        page.getChildAt(0).performClick(); // 完成
        returnResult(picker, home);
        return tab;
    }

    @Test
    public void extractTheAudioOfAVideo() throws Exception {
        video("旅行.mp4");
        VoiceLocalFragment tab = pickVideo();
        // Extraction completes later than the return, so the test waits for the one row to appear.
        assertTrue(Host.await(() -> rows(tab).size() == 1));
        List<LocalVoiceInfo> stored = VoiceStoreUtil.getLocalVoice(mApp, "voice_type_extract");
        assertEquals(1, stored.size());
        assertEquals(stored.get(0).audioName, rows(tab).get(0));
        File audio = new File(stored.get(0).audioPath);
        assertEquals(new File(StorageUtil.getDefaultFilePath() + "muxerdata"), audio.getParentFile());
        assertTrue(audio.getName().endsWith(".mp3") && audio.isFile());
        // The progress dialog must be closed once extraction ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void extractionThatCannotWriteFails() throws Exception {
        video("旅行.mp4");
        // 存放提取结果的目录被同名文件占着，写不出去
        File blocker = new File(StorageUtil.getDefaultFilePath() + "muxerdata");
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        VoiceLocalFragment tab = pickVideo();
        // The failure shows the "提取失败" toast, closes the dialog and adds no row or stored entry.
        assertTrue(Host.await(() -> "提取失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rows(tab).isEmpty());
        assertTrue(VoiceStoreUtil.getLocalVoice(mApp, "voice_type_extract").isEmpty());
    }

    @Test
    public void deleteACustomVoice() throws Exception {
        LocalVoiceInfo kept = saved("voice_type_record", "留言", 3);
        LocalVoiceInfo gone = saved("voice_type_record", "口哨", 4);
        VoiceLocalFragment tab = UserSteps.customTab(0);
        // 口哨 was saved after 留言 but is listed first.
        assertEquals(Arrays.asList("口哨", "留言"), rows(tab));
        // Deletes row 0 (口哨) through the confirm dialog; its file must be gone while 留言's file and
        // stored entry remain.
        openMenu(tab, 0, R.id.tvItemVoiceLocal_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HintDialog && dialog.isShowing());
        dialog.findViewById(R.id.tvDialogHint_confirm).performClick();

        assertEquals(Arrays.asList("留言"), rows(tab));
        assertFalse(new File(gone.audioPath).exists());
        assertTrue(new File(kept.audioPath).exists());
        List<LocalVoiceInfo> stored = VoiceStoreUtil.getLocalVoice(mApp, "voice_type_record");
        assertEquals(Collections.singletonList(kept.audioPath), Collections.singletonList(stored.get(0).audioPath));
        assertEquals(1, stored.size());
    }

    @Test
    public void oneRowMenuAtATimeAndCancelKeepsTheVoice() throws Exception {
        LocalVoiceInfo first = saved("voice_type_record", "甲", 3);
        saved("voice_type_record", "乙", 3);
        VoiceLocalFragment tab = UserSteps.customTab(0);
        openMenu(tab, 0, R.id.llItemVoiceLocal_menu);
        // Opening row 1's menu closes row 0's, and clicking row 1 again closes its own menu.
        openMenu(tab, 1, R.id.llItemVoiceLocal_menu);
        assertFalse(UserSteps.row(list(tab), 0, R.id.llItemVoiceLocal_menu).isShown());
        UserSteps.row(list(tab), 1, 0).performClick();
        assertFalse(UserSteps.row(list(tab), 1, R.id.llItemVoiceLocal_menu).isShown());

        openMenu(tab, 1, R.id.tvItemVoiceLocal_delete).performClick();
        // Cancel closes the dialog and leaves both rows, the file and both stored entries as they
        // were.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogHint_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("乙", "甲"), rows(tab));
        assertTrue(new File(first.audioPath).exists());
        assertEquals(2, VoiceStoreUtil.getLocalVoice(mApp, "voice_type_record").size());
    }

    @Test
    public void useACustomVoiceAsAPromptTone() throws Exception {
        LocalVoiceInfo voice = saved("voice_type_local_add", "门铃", 12);
        VoiceLocalFragment tab = UserSteps.customTab(1);
        openMenu(tab, 0, R.id.tvItemVoiceLocal_setting).performClick();
        PopupWindow window = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(window instanceof SettingWindow && window.isShowing());
        RecyclerView rows = window.getContentView().findViewById(R.id.rcvWindowSetting_content);
        // The window offers six prompt types in this order; index 3 selects "充电" (charge).
        assertEquals(Arrays.asList("微信", "QQ", "闹钟", "充电", "断电", "短信"), UserSteps.texts(rows, R.id.tvItemSetting_name));
        UserSteps.row(rows, 3, R.id.ivItemSetting_select).performClick();
        window.getContentView().findViewById(R.id.tvWindowSetting_set).performClick();

        assertFalse(window.isShowing());
        // Only the charge prompt takes the voice, enabled and with its path and name; the uncharge
        // prompt stays unset, and a SettingResultActivity is started.
        PersonalizeVoiceInfo charge = VoiceStoreUtil.getChargeVoice(mApp);
        assertEquals(voice.audioPath, charge.filePath);
        assertEquals("门铃", charge.fileName);
        assertTrue(charge.voiceEnable);
        assertNull(VoiceStoreUtil.getUnchargeVoice(mApp));
        assertTrue(Host.follow(tab.getActivity()) instanceof SettingResultActivity);
    }

    @Test
    public void aVoiceOverOneMinuteIsRefused() throws Exception {
        // A 61 s recording is over the one-minute limit, so the setting step shows a toast and
        // never creates a popup window.
        saved("voice_type_record", "长录音", 61);
        VoiceLocalFragment tab = UserSteps.customTab(0);
        openMenu(tab, 0, R.id.tvItemVoiceLocal_setting).performClick();
        assertEquals("请选择小于1分钟的音频文件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mApp).getLatestPopupWindow());
    }
}
