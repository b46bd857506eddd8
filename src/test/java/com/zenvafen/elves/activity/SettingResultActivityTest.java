/*
 * Drives the setting-result screen under Robolectric. Each test reaches it in one of two ways:
 * through the full charge-sound flow from the home screen, or by starting it directly with the
 * isAllow, isNotification and permissions extras. Notification access is simulated by writing
 * MonitoringService's flattened component name into the secure setting, then cycling pause and
 * resume so the screen checks again. Each test then follows the intents the screen starts: the
 * notification listener settings, the app details settings, or a maker-specific auto-start page
 * when the package manager can resolve one.
 */
package com.zenvafen.elves.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenvafen.elves.R;
import com.zenvafen.elves.UserSteps;
import com.zenvafen.elves.service.MonitoringService;
import com.zenvafen.elves.view.dialog.HintDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static com.zenvafen.elves.Ui.find;
import static com.zenvafen.elves.UserSteps.home;
import static com.zenvafen.elves.Ui.item;
import static com.zenvafen.elves.Ui.tap;
import static com.zenvafen.elves.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingResultActivityTest {

    @Before
    public void setUp() {
        Host.server();
        //没有任何应用有通知使用权（NotificationManagerCompat 会留着上个测试读到的名单）
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", "");
    }

    //从首页设置一个充电提示音，到达设置结果页
    public static Activity afterSettingAChargeSound() {
        // Public and static so other tests can reuse this flow. Each step follows the activity
        // started by the previous screen, so the order of the taps matters.
        Activity home = home();
        tap(find(home, R.id.rbFmFound_charge, null));
        Activity charge = Host.follow(home);
        // The charge title is tapped once before a voice is chosen. The voice row is then found by
        // its visible name, and the tap goes to that row's own setting button, not to the row.
        UserSteps.tap(charge.findViewById(R.id.stActCharge_title), 1);
        tap(item(find(charge, R.id.tvItemVoice_name, "加油")).findViewById(R.id.tvItemVoice_setting));
        // The result screen is not started at the moment of the tap, so the test waits until
        // charge has a started intent queued. peek leaves that intent in place for Host.follow to
        // use.
        assertTrue(Host.await(() -> shadowOf(charge).peekNextStartedActivity() != null));
        return Host.follow(charge);
    }

    private static Activity result(boolean isAllow, boolean isNotification, String permissions) {
        // Starts the result screen directly with the chosen extras and skips the home flow. For
        // example, result(false, true, ...) gives the denied case that needs notification access.
        return Host.start(SettingResultActivity.class.getName(), new Intent().putExtra("isAllow", isAllow)
                .putExtra("isNotification", isNotification).putExtra("permissions", permissions));
    }

    //用户在系统设置里打开本应用的通知使用权，再回到结果页
    private static void grantNotificationAccess(Activity activity) {
        // Writes the component string into the same setting that setUp clears.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(activity, MonitoringService.class).flattenToString());
        // Pause and then resume, because the test relies on the screen's resume handling to
        // re-read the access state and refresh the label.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    @Test
    public void finishSetupOnTheResultScreen() {
        Activity result = afterSettingAChargeSound();
        assertTrue(result instanceof SettingResultActivity);
        assertEquals(View.VISIBLE, result.findViewById(R.id.llActSettingResult_success).getVisibility());
        // Arriving through the charge flow with no notification access, the screen shows the hint
        // dialog at once.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof HintDialog && hint.isShowing());
        assertEquals("为了您能正常使用提示音功能，请开启通知权限", text(hint.getWindow().getDecorView(), R.id.tvDialogHint_content));
        tap(hint.findViewById(R.id.tvDialogHint_confirm));
        // getNextStartedActivity consumes this intent, so the later check sees only the auto-start
        // intent.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(result).getNextStartedActivity().getAction());

        grantNotificationAccess(result);
        assertEquals("已授权", text(result, R.id.tvActSettingResult_auth));
        assertFalse(result.findViewById(R.id.tvActSettingResult_auth).isEnabled());

        // No maker page is registered here, so the auto-start button opens this app's details
        // page, addressed by a package: URI.
        tap(result.findViewById(R.id.tvActSettingResult_start));
        Intent autoStart = shadowOf(result).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, autoStart.getAction());
        assertEquals("package:com.zenvafen.elves", autoStart.getDataString());
    }

    @Test
    public void deniedPermissionRetriesAfterAGrant() {
        Activity result = result(false, true, "通知/短信权限");
        assertEquals(View.VISIBLE, result.findViewById(R.id.llActSettingResult_fail).getVisibility());
        assertEquals("通知/短信权限", text(result, R.id.tvActSettingResult_authname));
        assertEquals("去授权", text(result, R.id.tvActSettingResult_auth));
        // A denied result shows the fail layout and no hint dialog, even though isNotification is
        // true.
        assertNull(ShadowDialog.getLatestDialog());

        // Storage permissions are granted first, and with them in place the go button reports
        // success, opens the listener settings and finishes the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(result.findViewById(R.id.tvActSettingResult_go));
        assertEquals("权限获取成功，请重新设置提示音", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(result).getNextStartedActivity().getAction());
        assertTrue(result.isFinishing());
    }

    @Test
    public void autoStartOpensTheMakersPageWhenPresent() {
        // Sets the device maker and registers its auto-start activity so the package manager can
        // resolve it. The start button must then open that exact component instead of the app
        // details page.
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName page = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(page);
        // With isAllow true and isNotification false, the label reads as authorized and no dialog
        // appears.
        Activity result = result(true, false, "闹钟权限");
        //不需要通知权限时不提示
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("已授权", text(result, R.id.tvActSettingResult_auth));
        tap(result.findViewById(R.id.tvActSettingResult_start));
        assertEquals(page, shadowOf(result).getNextStartedActivity().getComponent());
    }
}
