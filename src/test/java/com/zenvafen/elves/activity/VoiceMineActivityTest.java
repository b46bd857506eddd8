/*
 * Robolectric tests drive VoiceMineActivity through its two pager tabs: the tones currently
 * applied, and the user's owned tones under 我的提示音. They tap, swipe and click real views, then
 * check both the rendered rows and what VoiceStoreUtil has persisted. Each test logs in as its own
 * user through UserSteps and seeds owned or saved tones before opening the screen. Helpers find
 * the list inside the fragment for a pager page, switch to the second tab and wait for rows, and
 * build left swipes from raw MotionEvents. Asynchronous loads are waited for with Host.await and
 * Host.idle.
 */
package com.zenvafen.elves.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenvafen.elves.R;
import com.zenvafen.elves.UserSteps;
import com.zenvafen.elves.adapter.PagerVoiceMineAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.entity.BatchDownloadInfo;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.util.StorageUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.NoScrollViewPager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import server.StandInServer;

import static com.zenvafen.elves.Ui.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceMineActivityTest {

    /**
     * Robolectric's application context; every VoiceStoreUtil read and write in these tests goes
     * through it, so tones saved here are the ones the screen is expected to list.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Builds a tone from a contact, a display name and a remote URL; the third constructor
     * argument is always passed as null here.
     */
    private static PersonalizeVoiceInfo tone(String contact, String name, String url) {
        return new PersonalizeVoiceInfo(contact, name, null, url);
    }

    /**
     * Absolute URL under /files/ on the server from Host.server(); later asserts compare it with
     * the remotePath the app stores for an applied tone.
     */
    private static String url(String file) {
        return Host.server().url() + "/files/" + file;
    }

    /** 当前页里的列表 */
    private static RecyclerView list(Activity mine, int id) {
        // Depends on the pager's current item, so the same call returns a different list after a
        // tab tap.
        NoScrollViewPager pager = mine.findViewById(R.id.vpActVoiceMine_data);
        return list(mine, id, pager.getCurrentItem());
    }

    private static RecyclerView list(Activity mine, int id, int page) {
        NoScrollViewPager pager = mine.findViewById(R.id.vpActVoiceMine_data);
        // Reaches into the adapter's fragment for the given page; Fragment.getView() is null until
        // that fragment's view exists, so the page must already have been created.
        return ((PagerVoiceMineAdapter) pager.getAdapter()).getFragment(page).getView().findViewById(id);
    }

    /** 点「我的提示音」标签，等列表载入 count 行 */
    private static RecyclerView myTones(Activity mine, int listId, int nameId, int count) {
        // Index 1 selects the second tab; the list is looked up only afterwards so it comes from
        // the page now shown.
        UserSteps.tap(mine.findViewById(R.id.tlActVoiceMine_tab), 1);
        RecyclerView rows = list(mine, listId);
        // Waits until exactly count name texts are rendered; if the wait times out the test fails
        // here rather than later on a missing row.
        assertTrue(Host.await(() -> UserSteps.texts(rows, nameId).size() == count));
        return rows;
    }

    /** 手指从 x 向左划十步，每步 step */
    private static void swipeLeft(View view, float x, float y, float step) {
        // All events share down time t and advance 20 ms per move. For example, from x 450 with
        // step 30 the finger ends at x 150, 300 px to the left, 220 ms after the down event.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 10 * step, y, 0));
        // Half a second of idle lets scrolling and animations that follow the UP event settle
        // before callers inspect views.
        Host.idle(500);
    }

    /** 手指在行上向左划开删除菜单 */
    private static void swipeOpen(RecyclerView list, SwipeMenuLayout row) {
        // row.getTop() is relative to the list, so the swipe runs across the RecyclerView at the
        // row's vertical centre, from x 450 in steps of 30 px.
        swipeLeft(list, 450, row.getTop() + row.getHeight() / 2f, 30);
        // Advances the row's scroller so the menu reaches its final position before
        // isRightMenuOpen is checked.
        row.computeScroll();
        assertTrue(row.isRightMenuOpen());
    }

    @Test
    public void reviewSwitchOffOrDeleteTheToneInUse() {
        UserSteps.login("job16");
        // One charge tone and two weixin tones are stored first: one with an empty contact and one
        // bound to 张三, so the weixin screen shows two groups.
        VoiceStoreUtil.saveChargeVoice(mApp, tone("", "加油", url("voice2.wav")));
        VoiceStoreUtil.saveWeixinMsgVoice(mApp, tone("", "叮咚", url("voice2.wav")));
        VoiceStoreUtil.saveWeixinMsgVoice(mApp, tone("张三", "喵喵喵", url("voice1.wav")));

        // 充电提示音：当前使用一行，关掉开关
        Activity charge = UserSteps.mine(R.id.rlFmUser_charge);
        assertEquals("充电提示音", ((TextView) charge.findViewById(R.id.tvActVoiceMine_title)).getText().toString());
        RecyclerView rows = list(charge, R.id.rcvFmVoice_data);
        assertEquals(Arrays.asList("加油"), UserSteps.texts(rows, R.id.tvItemVoiceMine_name));
        // The switch click is expected to persist voiceEnable false at once; no wait precedes the
        // check.
        UserSteps.row(rows, 0, R.id.ivItemVoiceMine_switch).performClick();
        assertFalse(VoiceStoreUtil.getChargeVoice(mApp).voiceEnable);

        // 微信提示音：通用与指定联系人两组，划开张三这一行删掉
        Activity weixin = UserSteps.mine(R.id.rlFmUser_weixin);
        RecyclerView social = list(weixin, R.id.rcvFmVoiceSocial_data);
        // Group header texts come from tvItemVoiceSocial_remind; the general group is expected
        // before the named contact.
        assertEquals(Arrays.asList("通用提示音", "张三"), UserSteps.texts(social, R.id.tvItemVoiceSocial_remind));
        // The row at adapter position 3 is expected to be the swipeable row in the 张三 group.
        SwipeMenuLayout row = (SwipeMenuLayout) UserSteps.row(social, 3, 0);
        swipeOpen(social, row);
        ((android.view.ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        // A short idle lets the removal reach the list before its headers are read again.
        Host.idle(100);
        assertEquals(Arrays.asList("通用提示音"), UserSteps.texts(social, R.id.tvItemVoiceSocial_remind));
        assertNull(VoiceStoreUtil.getWeixinMsgVoice(mApp, "张三"));
        // Only the general weixin tone should remain stored once 张三's tone is deleted.
        assertEquals(1, VoiceStoreUtil.getPromptVoiceList(mApp, "voice_type_weixin_msg").size());
    }

    @Test
    public void reapplyAToneFromMyTones() {
        String token = UserSteps.login("job17");
        UserSteps.own(token, 1, 4, 11);
        // Only 喵喵喵 is applied beforehand, so it is the tone in use and the test expects it sorted
        // first.
        VoiceStoreUtil.saveWeixinMsgVoice(mApp, tone("", "喵喵喵", url("voice1.wav")));
        Activity mine = UserSteps.mine(R.id.rlFmUser_weixin);
        RecyclerView rows = myTones(mine, R.id.rcvFmVoiceSocial_data, R.id.tvItemVoiceSocialBody_remind, 3);
        // 正在使用的排在前面
        assertEquals(Arrays.asList("喵喵喵", "叮咚", "滴滴"), UserSteps.texts(rows, R.id.tvItemVoiceSocialBody_remind));
        assertTrue(UserSteps.row(rows, 0, R.id.tvItemVoiceSocialBody_use).isShown());
        assertFalse(UserSteps.row(rows, 1, R.id.tvItemVoiceSocialBody_use).isShown());

        // Opening the menu on row 1 is expected to insert an edit row right below it, which is why
        // the next two clicks target position 2.
        UserSteps.row(rows, 1, R.id.ivItemVoiceSocialBody_menu).performClick();
        UserSteps.row(rows, 2, R.id.rbItemVoiceSocialEdit_all).performClick();
        UserSteps.row(rows, 2, R.id.tvItemSettingSocial_ok).performClick();
        // Confirming with all contacts selected replaces the general weixin tone, so fileName and
        // remotePath now belong to 叮咚.
        PersonalizeVoiceInfo all = VoiceStoreUtil.getWeixinMsgVoice(mApp, "");
        assertEquals("叮咚", all.fileName);
        assertEquals(url("voice2.wav"), all.remotePath);
        // Host.follow returns the activity started from mine; a successful apply opens
        // SettingResultActivity.
        assertTrue(Host.follow(mine) instanceof SettingResultActivity);
        // The in-use marker is expected to move from row 0 to row 1 on the same list instance.
        assertTrue(UserSteps.row(rows, 1, R.id.tvItemVoiceSocialBody_use).isShown());
        assertFalse(UserSteps.row(rows, 0, R.id.tvItemVoiceSocialBody_use).isShown());
    }

    @Test
    public void reapplyAnAlarmToneDownloadsAndSetsIt() {
        String token = UserSteps.login("job17c");
        UserSteps.own(token, 6);
        // WRITE_SETTINGS is granted so that setting the system alarm ringtone can succeed, which
        // the RingtoneManager assert checks.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        Activity mine = UserSteps.mine(R.id.rlFmUser_alarm);
        RecyclerView rows = myTones(mine, R.id.rcvFmVoice_data, R.id.tvItemVoiceMine_name, 1);
        // No alarm tone is stored yet, so the single owned tone is not marked in use.
        assertFalse(UserSteps.row(rows, 0, R.id.tvItemVoiceMine_use).isShown());
        UserSteps.row(rows, 0, R.id.tvItemVoiceMine_setting).performClick();
        // The stored alarm tone appears only after an asynchronous download, hence the wait
        // instead of an immediate read.
        assertTrue(Host.await(() -> VoiceStoreUtil.getVoice(mApp, "voice_type_alarm", "") != null));
        PersonalizeVoiceInfo alarm = VoiceStoreUtil.getVoice(mApp, "voice_type_alarm", "");
        // The downloaded file is expected under the remote folder, named after the tone's display
        // name plus .wav.
        assertEquals(new File(StorageUtil.getDefaultFilePath() + "remote", "起床号.wav").getAbsolutePath(), alarm.filePath);
        assertEquals(url("voice1.wav"), alarm.remotePath);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(mApp, RingtoneManager.TYPE_ALARM));
        // getNextStartedActivity reads the started intent without launching it, so its extras can
        // be checked directly.
        Intent result = shadowOf(mine).getNextStartedActivity();
        assertEquals(SettingResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isAllow", false));
        assertTrue(UserSteps.row(rows, 0, R.id.tvItemVoiceMine_use).isShown());
    }

    @Test
    public void namedContactsNeedAName() {
        String token = UserSteps.login("job17b");
        UserSteps.own(token, 4);
        Activity mine = UserSteps.mine(R.id.rlFmUser_qq);
        RecyclerView rows = myTones(mine, R.id.rcvFmVoiceSocial_data, R.id.tvItemVoiceSocialBody_remind, 1);
        UserSteps.row(rows, 0, R.id.ivItemVoiceSocialBody_menu).performClick();
        // 菜单打开时选的是指定联系人
        assertTrue(UserSteps.row(rows, 1, R.id.llItemSettingSocial_contact).isShown());
        UserSteps.row(rows, 1, R.id.tvItemSettingSocial_ok).performClick();
        // Confirming with no added contact is rejected with a toast and stores nothing, so the qq
        // list is still null rather than empty.
        assertEquals("联系人未添加成功，请重新添加", ShadowToast.getTextOfLatestToast());
        assertNull(VoiceStoreUtil.getPromptVoiceList(mApp, "voice_type_qq_msg"));

        View add = UserSteps.row(rows, 1, R.id.tvItemSettingSocial_add);
        TextView name = (TextView) UserSteps.row(rows, 1, R.id.edtItemSettingSocial_name);
        // Adding with an empty name is rejected first; adding 李四 twice then checks duplicate
        // detection, and the second add shows the already-exists toast.
        add.performClick();
        assertEquals("联系不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("李四");
        add.performClick();
        name.setText("李四");
        add.performClick();
        assertEquals("联系人已经存在", ShadowToast.getTextOfLatestToast());
        UserSteps.row(rows, 1, R.id.tvItemSettingSocial_ok).performClick();
        assertEquals(url("voice1.wav"), VoiceStoreUtil.getQQMsgVoice(mApp, "李四").remotePath);
        // The tone is stored only under 李四; no general qq entry is created.
        assertNull(VoiceStoreUtil.getQQMsgVoice(mApp, ""));
        assertTrue(Host.follow(mine) instanceof SettingResultActivity);
    }

    @Test
    public void confirmWithoutAContactLeavesOtherTonesAlone() {
        String token = UserSteps.login("job17d");
        UserSteps.own(token, 4, 5);
        Activity mine = UserSteps.mine(R.id.rlFmUser_qq);
        RecyclerView rows = myTones(mine, R.id.rcvFmVoiceSocial_data, R.id.tvItemVoiceSocialBody_remind, 2);
        // 第一首选了全部联系人但没确认；再打开第二首，不加联系人就确认
        UserSteps.row(rows, 0, R.id.ivItemVoiceSocialBody_menu).performClick();
        UserSteps.row(rows, 1, R.id.rbItemVoiceSocialEdit_all).performClick();
        // Opening the second tone's menu is expected to close the first tone's edit row, so the
        // second tone moves to position 1 and its own edit row sits at 2.
        UserSteps.row(rows, 2, R.id.ivItemVoiceSocialBody_menu).performClick();
        UserSteps.row(rows, 2, R.id.tvItemSettingSocial_ok).performClick();
        assertEquals("联系人未添加成功，请重新添加", ShadowToast.getTextOfLatestToast());
        // The unconfirmed all-contacts choice on the first tone must not be applied: nothing is
        // stored and no result screen opens.
        assertNull(VoiceStoreUtil.getPromptVoiceList(mApp, "voice_type_qq_msg"));
        assertNull(Host.follow(mine));
    }

    private ActivityController<VoiceMineActivity> open(String dataType) {
        // Starts VoiceMineActivity directly with a dataType extra and runs it through create,
        // start and resume, without going through the user page as UserSteps.mine does.
        return Robolectric.buildActivity(VoiceMineActivity.class,
                new Intent(mApp, VoiceMineActivity.class).putExtra("dataType", dataType)).setup();
    }

    // 系统重建页面后（如旋转屏幕）：两个标签页仍按原来的类型列出
    @Test
    public void myTonesRecreatedBySystem() {
        String token = UserSteps.login("recreate");
        UserSteps.own(token, 4);
        VoiceStoreUtil.saveQQMsgVoice(mApp, tone("", "叮咚", url("voice2.wav")));
        VoiceStoreUtil.saveChargeVoice(mApp, tone("", "加油", url("voice2.wav")));
        ActivityController<VoiceMineActivity> qq = open("voice_type_qq_msg");
        // After recreate, qq.get() returns the new instance, which must rebuild both tabs from
        // saved state.
        qq.recreate();
        // No tab is tapped on the recreated instance, so the lists must reappear for
        // voice_type_qq_msg on their own.
        find(qq.get(), R.id.tvItemVoiceSocial_remind, "通用提示音");
        find(qq.get(), R.id.tvItemVoiceSocialBody_remind, "喵喵喵");
        ActivityController<VoiceMineActivity> charge = open("voice_type_charge");
        charge.recreate();
        find(charge.get(), R.id.tvItemVoiceMine_name, "加油");
    }

    // 离开页面：之后才到的回答不再更新页面，正在试听的声音停下
    @Test
    public void leavingMyTonesMidwayIsHarmless() {
        String token = UserSteps.login("leave");
        UserSteps.own(token, 4, 6);
        StandInServer server = Host.server();
        // Covers both list layouts: alarm lists use rcvFmVoice_data and qq_msg lists use
        // rcvFmVoiceSocial_data.
        for (String type : new String[]{"voice_type_alarm", "voice_type_qq_msg"}) {
            ActivityController<VoiceMineActivity> controller;
            RecyclerView rows;
            // 锁住服务端替身：请求已发出，回答要等页面关掉之后
            synchronized (server) {
                controller = open(type);
                Host.idle(100);
                // Page 1 is requested by index because the pager still shows the first tab; the
                // reference is kept to watch the list after destroy.
                rows = list(controller.get(), type.endsWith("qq_msg") ? R.id.rcvFmVoiceSocial_data : R.id.rcvFmVoice_data, 1);
                // The activity is destroyed while the server monitor is still held, so any reply
                // can only arrive after the page is gone.
                controller.pause().stop().destroy();
            }
            // Waits until the delayed reply has reached the old list's adapter, so the late
            // callback really runs during the test.
            assertTrue(type, Host.await(() -> rows.getAdapter().getItemCount() > 0));
        }
        // ShadowMediaPlayer needs media info for each data source; this provider reports every
        // source as 1000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<VoiceMineActivity> qq = open("voice_type_qq_msg");
        RecyclerView rows = myTones(qq.get(), R.id.rcvFmVoiceSocial_data, R.id.tvItemVoiceSocialBody_remind, 1);
        UserSteps.row(rows, 0, 0).performClick();
        Host.idle(100);
        // Destroying the activity shortly after starting the preview is the case under test.
        qq.pause().stop().destroy();
        // Idles past the 1000 ms duration so any playback callback that fires after destroy runs
        // inside this test.
        Host.idle(1500);
    }

    @Test
    public void downloadSeveralOfMyTonesAtOnce() throws Exception {
        String token = UserSteps.login("job18");
        // Three ids are owned, yet the charge list is expected to show only two rows.
        UserSteps.own(token, 17, 18, 19);
        Activity mine = UserSteps.mine(R.id.rlFmUser_charge);
        RecyclerView rows = myTones(mine, R.id.rcvFmVoice_data, R.id.tvItemVoiceMine_name, 2);
        assertEquals(Arrays.asList("加油", "充电中"), UserSteps.texts(rows, R.id.tvItemVoiceMine_name));
        // The edit button turns on per-row select boxes; both rows are selected before
        // downloading.
        mine.findViewById(R.id.tvActVoiceMine_edit).performClick();
        UserSteps.row(rows, 0, R.id.ivItemVoice_select).performClick();
        UserSteps.row(rows, 1, R.id.ivItemVoice_select).performClick();
        ((View) rows.getParent().getParent()).findViewById(R.id.tvFmVoice_download).performClick();
        // Starting a download leaves edit mode, so the button text returns to 编辑.
        assertEquals("编辑", ((TextView) mine.findViewById(R.id.tvActVoiceMine_edit)).getText().toString());

        Activity down = Host.follow(mine);
        assertTrue(down instanceof DownloadActivity);
        RecyclerView files = down.findViewById(R.id.rcvActDown_data);
        assertTrue(Host.await(() -> UserSteps.texts(files, R.id.tvItemDown_wait).equals(Arrays.asList("下载完成", "下载完成"))));
        assertEquals(Arrays.asList("加油", "充电中"), UserSteps.texts(files, R.id.tvItemDown_name));
        // The failure badge stays hidden when every file succeeds.
        assertEquals(View.GONE, down.findViewById(R.id.tvActDown_num).getVisibility());
        for (String name : new String[]{"加油.wav", "充电中.wav"}) {
            // Each downloaded file must be non-empty, named after its tone under the remote
            // folder.
            assertTrue(new File(StorageUtil.getDefaultFilePath() + "remote", name).length() > 0);
        }
    }

    @Test
    public void downloadNeedsAPickAndReportsEachFile() throws Exception {
        String token = UserSteps.login("job18b");
        UserSteps.own(token, 17);
        Activity mine = UserSteps.mine(R.id.rlFmUser_charge);
        RecyclerView rows = myTones(mine, R.id.rcvFmVoice_data, R.id.tvItemVoiceMine_name, 1);
        mine.findViewById(R.id.tvActVoiceMine_edit).performClick();
        ((View) rows.getParent().getParent()).findViewById(R.id.tvFmVoice_download).performClick();
        // With nothing selected, download shows a toast and starts no activity.
        assertEquals("请至少选择一个音频文件", ShadowToast.getTextOfLatestToast());
        assertNull(Host.follow(mine));

        // 已在本机的、能下载的、服务器上没有的
        File local = new File(StorageUtil.getDefaultFilePath() + "remote", "本机.wav");
        // The parent folder may not exist yet in a fresh test environment, so it is created before
        // writing.
        local.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(local)) {
            // One byte is written so the local entry points at an existing, non-empty file.
            out.write(1);
        }
        // Three entries: a local path with an empty url, a url the server serves, and a url it
        // does not have.
        ArrayList<BatchDownloadInfo> data = new ArrayList<>();
        for (String[] item : new String[][]{{"本机", "", local.getAbsolutePath()}, {"铃声", url("voice1.wav"), null},
                {"缺失", url("none.wav"), null}}) {
            BatchDownloadInfo info = new BatchDownloadInfo();
            info.name = item[0];
            info.url = item[1];
            info.loalPath = item[2];
            data.add(info);
        }
        // DownloadActivity is started directly with the list under the data extra, bypassing the
        // selection screen.
        Activity down = Host.start(DownloadActivity.class.getName(),
                new Intent(mApp, DownloadActivity.class).putExtra("data", data));
        RecyclerView files = down.findViewById(R.id.rcvActDown_data);
        // Rows report in input order: the local file and the served file complete, the missing one
        // fails.
        assertTrue(Host.await(() -> UserSteps.texts(files, R.id.tvItemDown_wait).equals(Arrays.asList("下载完成", "下载完成", "下载失败"))));
        TextView badge = down.findViewById(R.id.tvActDown_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the number of failures, here 1.
        assertEquals("1", badge.getText().toString());
        // A failed download must leave no partial file behind.
        assertFalse(new File(StorageUtil.getDefaultFilePath() + "remote", "缺失.wav").exists());
    }

    @Test
    public void myTonesMovesOnlyByItsTabs() {
        String token = UserSteps.login("pager");
        UserSteps.own(token, 6);
        Activity mine = UserSteps.mine(R.id.rlFmUser_alarm);
        NoScrollViewPager pager = mine.findViewById(R.id.vpActVoiceMine_data);
        View edit = mine.findViewById(R.id.tvActVoiceMine_edit);
        // On the first tab the edit button is INVISIBLE, not GONE, so it still takes its space.
        assertEquals(View.INVISIBLE, edit.getVisibility());
        // 手指横划不翻页
        swipeLeft(pager, 400, pager.getHeight() / 2f, 35);
        assertEquals(0, pager.getCurrentItem());
        // A scroll offset of 0 shows the pager did not even drag partway.
        assertEquals(0, pager.getScrollX());

        SlidingTabLayout tabs = mine.findViewById(R.id.tlActVoiceMine_tab);
        myTones(mine, R.id.rcvFmVoice_data, R.id.tvItemVoiceMine_name, 1);
        assertEquals(1, pager.getCurrentItem());
        // Switching to my tones makes the edit button visible.
        assertEquals(View.VISIBLE, edit.getVisibility());
        UserSteps.tap(tabs, 0);
        assertEquals(0, pager.getCurrentItem());
        // Returning to tab 0 hides it again.
        assertEquals(View.INVISIBLE, edit.getVisibility());
    }
}
