/*
 * Robolectric tests for choosing the charging and unplug sounds from ChargeActivity's tabs and
 * from the home screen's setting popup, and for ChargeActivity after recreation. Each path taps a
 * row's setting button, waits for SettingResultActivity and checks its permissions text. It also
 * checks the voice that VoiceStoreUtil stored, comparing its remotePath with a URL built by url
 * from the server saved in setUp. The result and popup helpers both poll with Host.await, because
 * the next screen or window appears after an asynchronous step.
 */
package com.zenvafen.elves.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zenvafen.elves.R;
import com.zenvafen.elves.UserSteps;
import com.zenvafen.elves.fragment.ChargeFragment;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.window.SettingWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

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
public class ChargeActivityTest {

    /**
     * Server taken in setUp so url builds expected paths against the same server the app talks to.
     */
    private StandInServer mServer;

    @Before
    public void setUp() {
        mServer = Host.server();
    }

    //点某一行的设置按钮（免费语音看完广告后设置）
    private static void set(Activity activity, String name) {
        // Finds the row view that holds the given name and taps that row's own setting button, not
        // the first one in the list.
        tap(item(find(activity, R.id.tvItemVoice_name, name)).findViewById(R.id.tvItemVoice_setting));
    }

    private static Activity result(Activity from) {
        // Waits until some activity has been started, then follows it and requires it to be the
        // setting result screen.
        assertTrue(Host.await(() -> shadowOf(from).peekNextStartedActivity() != null));
        Activity result = Host.follow(from);
        assertTrue(result instanceof SettingResultActivity);
        return result;
    }

    private static PopupWindow popup() {
        // A one-element array lets the lambda keep the window it found, since a lambda cannot
        // assign a local variable.
        PopupWindow[] window = new PopupWindow[1];
        assertTrue(Host.await(() -> (window[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && window[0].isShowing()));
        return window[0];
    }

    private String url(String file) {
        // e.g. url("voice2.wav") gives mServer.url() + "/files/voice2.wav".
        return mServer.url() + "/files/" + file;
    }

    @Test
    public void setTheChargingAndUnplugSound() {
        Activity home = home();
        tap(find(home, R.id.rbFmFound_charge, null));
        Activity charge = Host.follow(home);
        assertTrue(charge instanceof ChargeActivity);
        SlidingScaleTabLayout tabs = charge.findViewById(R.id.stActCharge_title);

        // Tab 1 holds charging sounds and tab 2 unplug sounds; each leads to a different
        // permissions text and a different stored slot.
        UserSteps.tap(tabs, 1);
        set(charge, "加油");
        assertEquals("通知监听权限", text(result(charge), R.id.tvActSettingResult_permissions));
        assertEquals(url("voice2.wav"), VoiceStoreUtil.getChargeVoice(charge).remotePath);

        UserSteps.tap(tabs, 2);
        set(charge, "再见");
        assertEquals("通知权限", text(result(charge), R.id.tvActSettingResult_permissions));
        assertEquals(url("voice2.wav"), VoiceStoreUtil.getUnchargeVoice(charge).remotePath);
    }

    //系统重建页面后（如旋转屏幕）：各标签页仍按自己的类型列出标签和语音，每页只有一个列表
    @Test
    public void chargePagesRecreatedBySystem() {
        ActivityController<ChargeActivity> controller = Robolectric.buildActivity(ChargeActivity.class).setup();
        // Checks the row before recreating, so the second find proves that the recreated instance
        // lists it again.
        find(controller.get(), R.id.tvItemVoice_name, "加油");
        controller.recreate();
        ChargeActivity charge = controller.get();
        find(charge, R.id.tvItemVoice_name, "加油");
        // Counts ChargeFragment pages; any page whose data container does not hold exactly one
        // child, or whose type list does not have exactly one entry, returns false so await keeps
        // polling. At least two pages must pass.
        assertTrue(Host.await(() -> {
            int pages = 0;
            for (Fragment page : charge.getSupportFragmentManager().getFragments()) {
                if (!(page instanceof ChargeFragment)) continue;
                if (((ViewGroup) page.requireView().findViewById(R.id.flFmCharge_data)).getChildCount() != 1) return false;
                if (((RecyclerView) page.requireView().findViewById(R.id.rcvFmCharge_type)).getAdapter().getItemCount() != 1) return false;
                pages++;
            }
            return pages >= 2;
        }));
    }

    @Test
    public void chargeRowOfTheSettingWindow() {
        Activity home = home();
        //热门第二页：滑到底加载
        find(home, R.id.tvItemVoice_name, "叮咚");
        NestedScrollView page = (NestedScrollView) find(home, R.id.svFmFound_content, null);
        // Scrolls to the bottom: content height minus viewport height, e.g. 3000 - 1000 = 2000,
        // which brings up the second page where "加油" is listed.
        page.scrollTo(0, page.getChildAt(0).getMeasuredHeight() - page.getMeasuredHeight());
        set(home, "加油");
        PopupWindow window = popup();
        assertTrue(window instanceof SettingWindow);
        // The popup row whose name is "充电".
        View row = item(find(window.getContentView(), R.id.tvItemSetting_name, "充电"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivItemSetting_select).getVisibility());
        // Only the charge row is selected, so the unplug voice must stay unset.
        tap(row.findViewById(R.id.ivItemSetting_select));
        tap(window.getContentView().findViewById(R.id.tvWindowSetting_set));
        assertEquals("通知权限", text(result(home), R.id.tvActSettingResult_permissions));
        assertEquals(url("voice2.wav"), VoiceStoreUtil.getChargeVoice(home).remotePath);
        assertNull(VoiceStoreUtil.getUnchargeVoice(home));
    }
}
