/*
 * Checks how the hot list's per-row "setting" button gates voices. The free row opens a
 * SettingWindow. Paid rows show a login toast and open LoginActivity while logged out. Once logged
 * in they show a VipDialog, where a visible gold section marks a coin purchase. After the server
 * account is made a member with enough coins, the same rows open the SettingWindow. mLastWindow
 * carries the previous window between waits, so each wait accepts only a newer popup.
 */
package com.zenvafen.elves.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.UserSteps;
import com.zenvafen.elves.activity.LoginActivity;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.view.dialog.VipDialog;
import com.zenvafen.elves.view.window.SettingWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import server.PaidAccounts;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    private StandInServer mServer;
    /**
     * The last SettingWindow seen, which lets awaitSettingWindow skip a window that is still the
     * latest from an earlier step.
     */
    private PopupWindow mLastWindow;

    @Before
    public void setUp() {
        mServer = Host.server();
        CommonData.sUserToken = "";
        CommonData.ISAPPAUDIT = false;
    }

    //点击热门列表第 position 行的“设置”
    private static void clickSetting(Activity home, int position) {
        RecyclerView hot = HomeFragmentTest.shownList(home);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows already on screen (0 to 2 here) can be clicked.
        hot.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvItemVoice_setting).performClick();
    }

    private static PopupWindow latestWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    //等新的设置窗口打开，返回其中的语音名并关闭它
    private String awaitSettingWindow() {
        // The window must be a new instance, non-null and showing, because the application's
        // latest popup stays the old one until another is shown.
        assertTrue(Host.await(() -> latestWindow() != mLastWindow && latestWindow() != null && latestWindow().isShowing()));
        mLastWindow = latestWindow();
        assertTrue(mLastWindow instanceof SettingWindow);
        mLastWindow.dismiss();
        // The voice name is read after dismiss; the content view still holds the text.
        return ((TextView) mLastWindow.getContentView().findViewById(R.id.tvWindowSetting_name)).getText().toString();
    }

    //等购买对话框打开，返回金币区是否显示（类型2）并关闭它
    private static boolean awaitVipDialogWithGold() {
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof VipDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The gold section's visibility separates the coin purchase (type 2, visible) from the
        // membership purchase (type 3, hidden).
        boolean gold = dialog.findViewById(R.id.llDialogVipBuy_prop).getVisibility() == View.VISIBLE;
        dialog.dismiss();
        return gold;
    }

    @Test
    public void unlockBeforeSetting() {
        Activity home = HomeFragmentTest.openHome(3);
        //免费：看完激励广告后打开设置窗口
        clickSetting(home, 0);
        assertEquals("叮咚", awaitSettingWindow());

        //付费语音未登录：提示并进入登录页
        clickSetting(home, 1);
        assertEquals("请登录后访问", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes the intent, so later checks do not see this
        // LoginActivity start.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        //已登录：会员语音 4002 → 开通会员（类型3，无金币区），金币语音 4003 → 金币购买（类型2）
        String token = UserSteps.login("openid-unlock");
        // The token is set directly from UserSteps.login instead of going through the login
        // screens.
        CommonData.sUserToken = token;
        clickSetting(home, 1);
        // Row 1 is the member voice 4002, so the dialog must lack the gold section, while row 2
        // (coin voice 4003) must show it.
        assertTrue(!awaitVipDialogWithGold());
        clickSetting(home, 2);
        assertTrue(awaitVipDialogWithGold());

        //成为会员、金币足够后解锁成功，打开设置窗口
        PaidAccounts.setMember(mServer, token, true);
        clickSetting(home, 1);
        assertEquals("早安少女", awaitSettingWindow());
        PaidAccounts.setBalance(mServer, token, 10);
        clickSetting(home, 2);
        assertEquals("金币到账", awaitSettingWindow());
    }
}
