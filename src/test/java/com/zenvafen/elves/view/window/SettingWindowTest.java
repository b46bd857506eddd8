package com.zenvafen.elves.view.window;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.SettingResultActivity;
import com.zenvafen.elves.activity.VoiceActivity;
import com.zenvafen.elves.util.VoiceStoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import host.Host;
import server.StandInServer;

import static com.zenvafen.elves.Ui.find;
import static com.zenvafen.elves.UserSteps.home;
import static com.zenvafen.elves.Ui.item;
import static com.zenvafen.elves.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingWindowTest {

    private StandInServer mServer;

    @Before
    public void setUp() {
        mServer = Host.server();
    }

    //社交列表里点“叮咚”的设置，看完广告后弹出设置窗口
    private static PopupWindow open(Activity voices) {
        View name = find(voices, R.id.tvItemVoice_name, "叮咚");
        tap(item(name).findViewById(R.id.tvItemVoice_setting));
        return popup();
    }

    //弹出的窗口
    static PopupWindow popup() {
        PopupWindow[] window = new PopupWindow[1];
        assertTrue(Host.await(() -> (window[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && window[0].isShowing()));
        return window[0];
    }

    //窗口里名为 name 的一行
    static View row(PopupWindow window, String name) {
        return item(find(window.getContentView(), R.id.tvItemSetting_name, name));
    }

    //展开的联系人编辑行
    private static View editor(PopupWindow window) {
        return item(find(window.getContentView(), R.id.rcvItemSettingSocial_name, null));
    }

    private static void add(PopupWindow window, String name) {
        ((EditText) editor(window).findViewById(R.id.edtItemSettingSocial_name)).setText(name);
        tap(editor(window).findViewById(R.id.tvItemSettingSocial_add));
    }

    private static String count(PopupWindow window) {
        return ((TextView) editor(window).findViewById(R.id.tvItemSetting_num)).getText().toString();
    }

    private static Activity social() {
        return Host.start(VoiceActivity.class.getName(), new Intent().putExtra("type", 7));
    }

    @Test
    public void setAVoiceAsWeChatOrQqTone() {
        Activity home = home();
        assertTrue(Host.await(() -> home.findViewById(R.id.rbFmFound_social) != null));
        home.findViewById(R.id.rbFmFound_social).performClick();
        Activity voices = Host.follow(home);
        PopupWindow window = open(voices);
        assertTrue(window instanceof SettingWindow);
        tap(row(window, "微信").findViewById(R.id.rbItemSetting_all));
        tap(row(window, "QQ").findViewById(R.id.rbItemSetting_any));
        add(window, "张三");
        assertEquals("已添加联系人(1/10)", count(window));
        tap(window.getContentView().findViewById(R.id.tvWindowSetting_set));

        assertFalse(window.isShowing());
        Activity result = Host.follow(voices);
        assertTrue(result instanceof SettingResultActivity);
        assertEquals("通知权限", ((TextView) result.findViewById(R.id.tvActSettingResult_permissions)).getText());
        String url = mServer.url() + "/files/voice2.wav";
        assertEquals(url, VoiceStoreUtil.getWeixinMsgVoice(voices, "").remotePath);
        assertEquals(url, VoiceStoreUtil.getQQMsgVoice(voices, "张三").remotePath);
        assertNull(VoiceStoreUtil.getQQMsgVoice(voices, ""));
        assertNull(VoiceStoreUtil.getWeixinMsgVoice(voices, "张三"));
    }

    @Test
    public void contactEditorRules() {
        Activity voices = social();
        PopupWindow window = open(voices);
        tap(window.getContentView().findViewById(R.id.tvWindowSetting_set));
        assertEquals("未选择设置项", ShadowToast.getTextOfLatestToast());

        tap(row(window, "QQ").findViewById(R.id.rbItemSetting_any));
        tap(window.getContentView().findViewById(R.id.tvWindowSetting_set));
        assertEquals("联系人未添加成功，请重新添加", ShadowToast.getTextOfLatestToast());
        assertTrue(window.isShowing());

        add(window, "");
        assertEquals("联系不能为空", ShadowToast.getTextOfLatestToast());
        for (int i = 1; i <= 10; i++) add(window, "好友" + i);
        assertEquals("已添加联系人(10/10)", count(window));
        add(window, "好友11");
        assertEquals("最多只能添加10个联系人", ShadowToast.getTextOfLatestToast());
        tap(item(find(editor(window), R.id.tvItemContace_name, "好友3")));
        assertEquals("已添加联系人(9/10)", count(window));
        add(window, "好友1");
        assertEquals("联系人已经存在", ShadowToast.getTextOfLatestToast());
        tap(window.getContentView().findViewById(R.id.tvWindowSetting_set));
        assertEquals(9, VoiceStoreUtil.getNameByVoice(voices, "voice_type_qq_msg", mServer.url() + "/files/voice2.wav").size());

        //再次打开：已保存的联系人合并进编辑行，点名字删除
        window = open(voices);
        tap(row(window, "QQ").findViewById(R.id.rbItemSetting_any));
        assertEquals("已添加联系人(9/10)", count(window));
        tap(item(find(editor(window), R.id.tvItemContace_name, "好友10")));
        assertNull(VoiceStoreUtil.getQQMsgVoice(voices, "好友10"));
        assertEquals(Collections.emptyList(), VoiceStoreUtil.getNameByVoice(voices, "voice_type_weixin_msg", mServer.url() + "/files/voice2.wav"));
    }

    //首页热门里“起床号”的设置窗口，选中闹钟一行后点设置
    private static void setAlarmRow(Activity home) {
        tap(item(find(home, R.id.tvItemVoice_name, "起床号")).findViewById(R.id.tvItemVoice_setting));
        PopupWindow window = popup();
        tap(row(window, "闹钟").findViewById(R.id.ivItemSetting_select));
        tap(window.getContentView().findViewById(R.id.tvWindowSetting_set));
    }

    @Test
    public void alarmRowNeedsPermissionAndDownloadsOnce() {
        Activity home = home();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        setAlarmRow(home);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Host.idle(100);
        //拒绝且不再询问：提示并打开应用详情让用户手动授权，下面是结果页
        assertEquals("被永久拒绝授权，请手动授予权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        Activity denied = Host.follow(home);
        assertEquals("闹钟/短信权限", ((TextView) denied.findViewById(R.id.tvActSettingResult_permissions)).getText());
        assertEquals(View.VISIBLE, denied.findViewById(R.id.llActSettingResult_fail).getVisibility());
        assertNull(VoiceStoreUtil.getVoice(home, "voice_type_alarm", ""));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        setAlarmRow(home);
        assertEquals("闹钟/短信权限", ((TextView) Host.follow(home).findViewById(R.id.tvActSettingResult_permissions)).getText());
        assertTrue(Host.await(() -> VoiceStoreUtil.getVoice(home, "voice_type_alarm", "") != null));
        //第二次下载会删掉第一次下载好的文件
        Host.idle(500);
        File file = new File(VoiceStoreUtil.getVoice(home, "voice_type_alarm", "").filePath);
        assertEquals(new File("stubs/server/files/voice1.wav").length(), file.length());
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_ALARM) != null);
    }
}
