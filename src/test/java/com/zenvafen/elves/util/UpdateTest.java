/*
 * Covers the in-app update flow against the local server. Each test sets the server's advertised
 * version with setVersion, and tearDown puts back (2, 0, "") so later tests see no update. Opening
 * home or tapping the settings update button shows a HintDialog. Confirming it opens a
 * DownloadDialog that saves the package as version/1.0.1.apk under StorageUtil's default path, and
 * installing then asks for the unknown-sources permission before the installer is launched. hint()
 * waits for the newest dialog to be a showing HintDialog, because the version check answers
 * asynchronously.
 */
package com.zenvafen.elves.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.SettingActivity;
import com.zenvafen.elves.view.dialog.DownloadDialog;
import com.zenvafen.elves.view.dialog.HintDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.Host;
import server.StandInServer;

import static com.zenvafen.elves.UserSteps.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private StandInServer mServer;

    @Before
    public void setUp() {
        mServer = Host.server();
        // The package is downloaded to external storage, which must report as mounted unless a
        // test is checking the unmounted case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Without this reset, a later test that opens home would be met by this test's update
        // dialog.
        mServer.setVersion(2, 0, "");
    }

    private static HintDialog hint() {
        // instanceof is false for null, so this also covers the time before any dialog exists.
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof HintDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return (HintDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void checkForAnUpdateAndInstallIt() {
        // The download URL points at an audio file; only its byte length is compared later, so its
        // content does not matter.
        mServer.setVersion(3, 0, mServer.url() + "/files/voice1.wav");
        Activity home = home();
        HintDialog hint = hint();
        assertEquals("发现新版本", text(hint, R.id.tvDialogHint_title));
        assertEquals("下次再说", text(hint, R.id.tvDialogHint_cancel));
        // Confirming replaces the hint with a DownloadDialog, which is read back just below.
        hint.findViewById(R.id.tvDialogHint_confirm).performClick();

        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof DownloadDialog);
        // The DownloadDialog closes itself when the download finishes, and its text should then
        // read 100%.
        assertTrue(Host.await(() -> !download.isShowing()));
        assertEquals("100%", text(download, R.id.tv_load_voice));
        File apk = new File(StorageUtil.getDefaultFilePath() + "version/1.0.1.apk");
        // The saved package must be the same length as the served file, so the whole body was
        // written.
        assertEquals(new File("stubs/server/files/voice1.wav").length(), apk.length());

        //未允许安装未知应用：先申请，允许后再安装
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Request code 111 and the unknown-sources settings action show that install permission is
        // asked for first.
        assertEquals(111, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, request.intent.getAction());
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        // Granting the permission and sending back RESULT_OK stands for the user allowing the
        // install, after which the installer is launched.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is given a content URI from the app's file provider, not a raw file path.
        assertEquals("content://com.zenvafen.elves.fileprovider/external/elves/version/1.0.1.apk",
                install.getData().toString());
    }

    @Test
    public void manualCheckShowsItsOwnDialogOrNoUpdate() {
        mServer.setVersion(3, 0, mServer.url() + "/files/voice1.wav");
        Activity home = home();
        HintDialog first = hint();
        // The home screen's hint is cancelled first, so a later dialog cannot be mistaken for it.
        first.findViewById(R.id.tvDialogHint_cancel).performClick();
        assertFalse(first.isShowing());

        home.findViewById(R.id.rbActHome_user).performClick();
        Host.idle(0);
        home.findViewById(R.id.ivFmUser_setting).performClick();
        // Host.follow opens the activity that the home screen asked to start, which must be
        // SettingActivity.
        Activity setting = Host.follow(home);
        assertTrue(setting instanceof SettingActivity);
        setting.findViewById(R.id.ivActSetting_update).performClick();
        //设置页的检查更新弹窗属于设置页，而不是首页留下的那个
        HintDialog hint = hint();
        assertNotSame(first, hint);
        // The new hint must be owned by the settings screen, so it is shown over that screen, not
        // the home screen.
        assertSame(setting, hint.getOwnerActivity());
        hint.findViewById(R.id.tvDialogHint_cancel).performClick();

        // The advertised version is now the same as the app's, so a manual check shows a toast
        // instead of a dialog.
        mServer.setVersion(2, 0, "");
        setting.findViewById(R.id.ivActSetting_update).performClick();
        assertTrue(Host.await(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast())));

        //再查到新的下载地址：确认后下载的是这一次的地址
        mServer.setVersion(3, 0, mServer.url() + "/files/cover.png");
        // The update is advertised again with a different URL, so a cached URL from the first
        // check would download the wrong file.
        setting.findViewById(R.id.ivActSetting_update).performClick();
        hint().findViewById(R.id.tvDialogHint_confirm).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(Host.await(() -> !download.isShowing()));
        // The saved package's length matches cover.png, so the URL from this latest check was
        // used.
        assertEquals(new File("stubs/server/files/cover.png").length(),
                new File(StorageUtil.getDefaultFilePath() + "version/1.0.1.apk").length());
    }

    @Test
    public void forcedUpdateAndDownloadFailures() {
        // This setting advertises a file the server does not have, and it also removes the cancel
        // button.
        mServer.setVersion(3, 3, mServer.url() + "/files/none.apk");
        Activity setting = Host.start(SettingActivity.class.getName(), new Intent());
        setting.findViewById(R.id.ivActSetting_update).performClick();
        HintDialog hint = hint();
        // With no cancel button the hint can only be confirmed, so the update cannot be put off.
        assertEquals(View.GONE, hint.findViewById(R.id.tvDialogHint_cancel).getVisibility());
        hint.findViewById(R.id.tvDialogHint_confirm).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(Host.await(() -> !download.isShowing()));
        // A failed download closes the dialog and shows an error toast instead of leaving it
        // stuck.
        assertEquals("下载出错，请稍后再试", ShadowToast.getTextOfLatestToast());

        //存储不可用时不下载，也不留下下载框
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, confirming must only show a storage error toast.
        setting.findViewById(R.id.ivActSetting_update).performClick();
        hint().findViewById(R.id.tvDialogHint_confirm).performClick();
        Host.idle(100);
        assertEquals("存储目录不可用，请检查存储空间是否足够", ShadowToast.getTextOfLatestToast());
        // The newest dialog is not showing, so no download dialog is left open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
