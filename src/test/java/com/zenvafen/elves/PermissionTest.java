/*
 * Robolectric tests that lead three screens into a runtime permission request and answer it as a
 * user would. answer plays the system dialog: it updates the shadow's granted state and rationale
 * flag, then delivers the result to the activity. Each test then checks what the app did next
 * through the toasts, popups and started intents that Robolectric records.
 */
package com.zenvafen.elves;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvafen.elves.activity.HomeActivity;
import com.zenvafen.elves.activity.SettingResultActivity;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.fragment.MineTab;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 权限申请经 BaseActivity、BaseFragment、SettingWindow 三条路：系统对话框里允许或拒绝 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    //用户在系统权限对话框里作答；拒绝且系统还会再问（未勾选不再询问）时 once 为 true
    private void answer(Activity activity, boolean grant, boolean once) {
        // Only the latest request is answered, so the test must trigger it first.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (String p : request.requestedPermissions) {
            if (grant) shadowOf(mApp).grantPermissions(p);
            else shadowOf(mApp).denyPermissions(p);
            // The rationale flag separates a denial the system would ask about again (true) from a
            // permanent one (false); granting always clears it.
            shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(p, !grant && once);
        }
        // Every requested permission gets the same outcome.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling lets the app's posted reactions run before the test asserts on them.
        Host.idle(100);
    }

    //资料页换头像：先问存储与相机权限，允许后打开图片选择
    @Test
    public void baseActivityAsksThenOpensThePicker() {
        HomeActivity home = MineTab.open();
        MineTab.login(home);
        home.findViewById(R.id.llFmUser_info).performClick();
        Activity info = Host.follow(home);
        info.findViewById(R.id.ivActUserInfo_head).performClick();
        // The order of the three permissions is part of the assertion.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), Arrays.asList(shadowOf(info).getLastRequestedPermission().requestedPermissions));
        // Robolectric records the request as a started activity with the system request action;
        // taking it here leaves the picker as the next started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(info).getNextStartedActivity().getAction());
        answer(info, true, false);
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), next.getComponent().getClassName());
        // Nothing else may be started after the picker.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    //定制页录音：拒绝麦克风与存储权限时提示失败、不开录音窗；已允许时直接开录音窗
    @Test
    public void baseFragmentDeniedThenGranted() {
        HomeActivity home = MineTab.open();
        home.findViewById(R.id.rbActHome_custom).performClick();
        Host.idle(100);
        View record = page(home, 0).findViewById(R.id.tvFmVoiceLocal_menu);
        record.performClick();
        // A denial the system would ask about again gives the generic failure toast and no record
        // popup.
        answer(home, false, true);
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mApp).getLatestPopupWindow());

        //用户随后在系统设置里允许了
        shadowOf(mApp).grantPermissions(shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // With the permissions already held, the click opens the popup at once, with no new
        // request.
        record.performClick();
        assertTrue(shadowOf(mApp).getLatestPopupWindow().isShowing());
    }

    //自建语音设为闹钟：存储权限被永久拒绝时提示手动授权、打开本应用的系统设置，结果页显示失败
    @Test
    public void settingWindowPermanentlyDenied() throws Exception {
        // An empty file is enough to give the saved entry an existing path.
        File file = new File(mApp.getFilesDir(), "rec.wav");
        assertTrue(file.createNewFile());
        VoiceStoreUtil.saveLocalVoice(mApp, "voice_type_record", new LocalVoiceInfo(1, "闹钟录音", file.getPath(), 5, 1));
        // WRITE_SETTINGS is granted in advance, so the flow reaches the storage request that the
        // test denies.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        HomeActivity home = MineTab.open();
        home.findViewById(R.id.rbActHome_custom).performClick();
        Host.idle(100);
        RecyclerView rows = page(home, 0).findViewById(R.id.rcvFmVoiceLocal_data);
        // The row is clicked first, and the idle lets that click settle before its setting button
        // is used.
        rows.getChildAt(0).performClick();
        Host.idle(100);
        rows.getChildAt(0).findViewById(R.id.tvItemVoiceLocal_setting).performClick();
        PopupWindow window = shadowOf(mApp).getLatestPopupWindow();
        RecyclerView settings = window.getContentView().findViewById(R.id.rcvWindowSetting_content);
        Host.idle(100);
        // Selects the third option in the setting window before confirming.
        settings.getChildAt(2).findViewById(R.id.ivItemSetting_select).performClick();
        window.getContentView().findViewById(R.id.tvWindowSetting_set).performClick();
        // The window closes on confirm, before the permission answer arrives.
        assertFalse(window.isShowing());

        // A denial with the rationale flag false is the permanently denied case.
        answer(home, false, false);
        assertEquals("被永久拒绝授权，请手动授予权限", ShadowToast.getTextOfLatestToast());
        // The app-settings intent must be started first and the result page second.
        Intent appSettings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingResultActivity.class.getName(), result.getComponent().getClassName());
        // The default here is true, so the check passes only if isAllow was put as false.
        assertFalse(result.getBooleanExtra("isAllow", true));
    }

    /**
     * Gets the fragment for the page through the pager adapter; requireView throws if that
     * fragment has no view yet.
     */
    private static View page(HomeActivity home, int index) {
        ViewPager pager = home.findViewById(R.id.vpFmCustom_data);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).requireView();
    }
}
