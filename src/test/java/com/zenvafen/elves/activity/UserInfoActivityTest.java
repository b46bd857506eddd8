/*
 * Exercises the profile screen, opened from the Mine tab after logging in. The tests cover
 * changing the avatar through a simulated gallery, editing and copying profile fields, and logging
 * out or deleting the account. The home activity and the intent that opened the profile are kept
 * in fields, so MineTab.reply can hand the profile's result back to home; that is how name and
 * login changes show up there. Photo picking registers a fake media provider serving one generated
 * PNG and taps the first row of the picker's list.
 */
package com.zenvafen.elves.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.entity.UserInfo;
import com.zenvafen.elves.fragment.MineTab;
import com.zenvafen.elves.util.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by openProfile and used by later steps. logOutOrCancelAccount replaces mToInfo when it
     * opens the profile a second time, because each reply must pair with the intent that opened
     * that profile.
     */
    private HomeActivity mHome;
    private Intent mToInfo;

    @After
    public void tearDown() {
        // ISAPPAUDIT is static and only the logout test sets it. Leaving it true would show the
        // logout and cancel entries in the other tests.
        CommonData.ISAPPAUDIT = false;
    }

    //登录后从“我的”打开资料页
    private UserInfoActivity openProfile() {
        mHome = MineTab.open();
        MineTab.login(mHome);
        mHome.findViewById(R.id.llFmUser_info).performClick();
        // peek keeps the intent queued for Host.follow and also saves it for the later reply to
        // home.
        mToInfo = shadowOf(mHome).peekNextStartedActivity();
        return (UserInfoActivity) Host.follow(mHome);
    }

    /**
     * Returns a TextView's current text. Callers pass either the profile activity or the home
     * activity.
     */
    private String name(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    //相册里有一张照片，选择页点第一张
    private void pickPhoto(Activity caller) throws Exception {
        // The caller must have just started the picker, for example by tapping the avatar, because
        // the picker intent is peeked and followed here. A 600x400 PNG is written to the cache
        // directory first so the gallery row points at a real file.
        File photo = new File(mApp.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Replaces the media store provider. A query on the external images URI returns one row
        // whose DATA column holds the photo path; any other URI gets an empty cursor with the same
        // column.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) cursor.addRow(new Object[]{photo.getPath()});
                return cursor;
            }

            // These provider methods are not exercised here and return neutral values.
            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        Intent toPicker = shadowOf(caller).peekNextStartedActivity();
        Activity picker = Host.follow(caller);
        // The list is reached by position: the content view, then its first child, then that
        // child's second child.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // getView builds row 0 so performItemClick has a view to pass. Position and id are both 0,
        // the single photo.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Delivers the picker's result back to the caller, paired with the intent that started the
        // picker.
        MineTab.reply(caller, toPicker, picker);
    }

    @Test
    public void editMyProfile() throws Exception {
        // Storage and camera permissions are granted first so tapping the avatar goes straight to
        // the picker.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UserInfoActivity info = openProfile();
        // The logout entry is hidden while the audit flag is false.
        assertEquals(View.GONE, info.findViewById(R.id.tvActUserInfo_logout).getVisibility());
        info.findViewById(R.id.ivActUserInfo_head).performClick();
        pickPhoto(info);
        assertTrue(Host.await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast())));

        info.findViewById(R.id.tvActUserInfo_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.edtDialogNickname_name);
        // The nickname dialog opens filled with the current name.
        assertEquals(name(info, R.id.tvActUserInfo_name), edit.getText().toString());
        edit.setText("新名字");
        dialog.findViewById(R.id.tvDialogNickname_ok).performClick();
        // The dialog closes asynchronously, so the test waits before checking the label.
        assertTrue(Host.await(() -> !dialog.isShowing()));
        assertEquals("新名字", name(info, R.id.tvActUserInfo_name));

        info.findViewById(R.id.tvActUserInfo_id).performClick();
        // Tapping the id copies it, and the clipboard's first item must equal the id shown on
        // screen.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(name(info, R.id.tvActUserInfo_id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        info.findViewById(R.id.ivActUserInfo_back).performClick();
        // Pressing back alone does not update home. The reply delivers the profile's result to
        // home, paired with the intent that opened the profile.
        MineTab.reply(mHome, mToInfo, info);
        assertEquals("新名字", name(mHome, R.id.tvFmUser_name));
        //服务器上已是新名字和上传的头像
        MineTab.refresh(mHome);
        mHome.findViewById(R.id.llFmUser_info).performClick();
        // Reopening after the refresh sends a UserInfo extra, so its fields show the refreshed
        // data. The avatar URL must sit under the server's uploads path.
        UserInfo sent = (UserInfo) shadowOf(mHome).getNextStartedActivity().getSerializableExtra("userInfo");
        assertEquals("新名字", sent.userName);
        assertTrue(sent.userURL.startsWith(CommonData.sServerUrl + "/uploads/"));
    }

    //空昵称服务器不收：对话框留着，名字不变；头像上传失败时提示
    @Test
    public void nicknameRejectedAndAvatarUploadFailed() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UserInfoActivity info = openProfile();
        String old = name(info, R.id.tvActUserInfo_name);
        info.findViewById(R.id.tvActUserInfo_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtDialogNickname_name)).setText("");
        dialog.findViewById(R.id.tvDialogNickname_ok).performClick();
        // Waits a fixed second rather than for a condition, because success here means that
        // nothing changes.
        Host.idle(1000);
        assertTrue(dialog.isShowing());
        assertEquals(old, name(info, R.id.tvActUserInfo_name));
        dialog.findViewById(R.id.ivDialogNickname_cancel).performClick();
        assertFalse(dialog.isShowing());

        // With this token the avatar upload fails, and the failure toast is awaited below.
        CommonData.sUserToken = "invalid";
        info.findViewById(R.id.ivActUserInfo_head).performClick();
        pickPhoto(info);
        assertTrue(Host.await(() -> "头像修改失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    //审核版本才显示退出与注销；两者都清掉 token，“我的”回到未登录
    @Test
    public void logOutOrCancelAccount() {
        // Set before openProfile so the profile screen is built with the audit entries visible.
        CommonData.ISAPPAUDIT = true;
        UserInfoActivity info = openProfile();
        assertEquals(View.VISIBLE, info.findViewById(R.id.tvActUserInfo_logout).getVisibility());
        info.findViewById(R.id.tvActUserInfo_logout).performClick();
        assertTrue(info.isFinishing());
        assertEquals("", CommonData.sUserToken);
        assertEquals("", new PreferencesUtil(mApp).getStringValue("token"));
        // After logout the result carries no userInfo, and home shows the logged-out label once
        // that result is delivered.
        assertNull(shadowOf(info).getResultIntent().getSerializableExtra("userInfo"));
        MineTab.reply(mHome, mToInfo, info);
        assertEquals("未登录哦~", name(mHome, R.id.tvFmUser_name));

        // Logs in again and opens a fresh profile, recording the new opening intent for the next
        // reply.
        MineTab.login(mHome);
        mHome.findViewById(R.id.llFmUser_info).performClick();
        mToInfo = shadowOf(mHome).peekNextStartedActivity();
        info = (UserInfoActivity) Host.follow(mHome);
        info.findViewById(R.id.tvActUserInfo_cancel).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("注销账号", ((TextView) hint.findViewById(R.id.tvDialogHint_title)).getText().toString());
        // Cancelling the confirmation leaves the profile open. Only confirming deletes the
        // account, shows the toast and clears the token.
        hint.findViewById(R.id.tvDialogHint_cancel).performClick();
        assertFalse(info.isFinishing());
        info.findViewById(R.id.tvActUserInfo_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogHint_confirm).performClick();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", CommonData.sUserToken);
        MineTab.reply(mHome, mToInfo, info);
        assertEquals("未登录哦~", name(mHome, R.id.tvFmUser_name));
    }
}
