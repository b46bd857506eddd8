/*
 * Tests buying membership or coins from the VIP screen and from VipDialog, with a user logged in
 * from the Mine tab. Prices load asynchronously, so each test waits for one known cell text before
 * reading the price cells, which are looked up by id name plus an index. One payment option starts
 * an activity in the payment app's package and the other ends in a payment-failed toast.
 * Membership is then checked on the Mine tab.
 */
package com.zenvafen.elves.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.fragment.MineTab;
import com.zenvafen.elves.view.dialog.VipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import server.PaidAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    /**
     * Resolves the id by name so the loop can build ids from tvActVip_date0 to tvActVip_date5.
     */
    private static String text(Activity a, String name) {
        return ((TextView) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()))).getText().toString();
    }

    /**
     * The same lookup as for an activity, except that a dialog resolves resources through its
     * context.
     */
    private static String text(Dialog d, String name) {
        return ((TextView) d.findViewById(d.getContext().getResources().getIdentifier(name, "id", d.getContext().getPackageName())))
                .getText().toString();
    }

    /**
     * Waits until the latest toast equals text, for outcomes that appear asynchronously.
     */
    private static boolean toast(String text) {
        return Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    //六个价格格子；微信支付发出 SDK 请求，支付宝答复未付款 → 支付失败；没有人因此成为会员
    @Test
    public void buyVipOrGold() throws Exception {
        HomeActivity home = MineTab.open();
        MineTab.login(home);
        MineTab.installWeChat();
        home.findViewById(R.id.llFmUser_vip).performClick();
        Activity vip = Host.follow(home);
        // Waits for the last cell; once it reads 680, the other cells are taken as loaded.
        assertTrue(Host.await(() -> "680".equals(text(vip, "tvActVip_date5"))));
        assertEquals("您还不是会员", text(vip, "tvActVip_end"));
        // Indexes 0 to 2 are durations and 3 to 5 are coin amounts. For example, index 4 shows 300
        // for 30.0, and its bonus label is checked below.
        String[] dates = {"3个月", "半年", "一年", "60", "300", "680"};
        String[] prices = {"18.0", "30.0", "58.0", "6.0", "30.0", "68.0"};
        for (int i = 0; i < 6; i++) {
            assertEquals(dates[i], text(vip, "tvActVip_date" + i));
            assertEquals(prices[i], text(vip, "tvActVip_price" + i));
        }
        assertEquals("hot", text(vip, "tvActVip_hot1"));
        assertEquals("赠30", text(vip, "tvActVip_hot4"));
        assertEquals(View.GONE, vip.findViewById(R.id.tvActVip_hot0).getVisibility());

        vip.findViewById(R.id.llActVip_vip4).performClick();
        // mPriceIndex is static on VipActivity, so its value carries over into later tests.
        assertEquals(5, VipActivity.mPriceIndex);
        vip.findViewById(R.id.tvActVip_pay).performClick();
        // The default option starts an activity asynchronously. The test waits for it and then
        // expects its component in the payment app's package.
        assertTrue(Host.await(() -> shadowOf(vip).peekNextStartedActivity() != null));
        Intent toWeChat = shadowOf(vip).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        ((RadioButton) vip.findViewById(R.id.rbActVip_ali)).setChecked(true);
        vip.findViewById(R.id.tvActVip_pay).performClick();
        assertTrue(toast("支付失败"));

        vip.findViewById(R.id.ivActVip_back).performClick();
        // After leaving, a refresh of the Mine tab must still show the not-yet-member label,
        // because neither payment succeeded.
        MineTab.refresh(home);
        assertEquals("开通会员", ((TextView) home.findViewById(R.id.tvFmUser_vipend)).getText().toString());
    }

    //会员看到到期日；价格没加载时点格子和支付都不起作用
    @Test
    public void memberStateAndPricesNotLoaded() {
        HomeActivity home = MineTab.open();
        MineTab.login(home);
        // Marks the logged-in account as a member on the server before the refresh, so home holds
        // member state when the VIP intent is captured.
        PaidAccounts.setMember(Host.server(), CommonData.sUserToken, true);
        MineTab.refresh(home);
        home.findViewById(R.id.llFmUser_vip).performClick();
        Intent toVip = shadowOf(home).getNextStartedActivity();
        String token = CommonData.sUserToken;
        // Token and server URL are broken only around the start, so the request made while the
        // screen opens fails. Both are restored right afterwards so the later steps run normally.
        CommonData.sUserToken = "invalid";
        CommonData.sServerUrl = "http://127.0.0.1:1";
        Activity vip = Host.start(VipActivity.class.getName(), toVip);
        Host.server();
        CommonData.sUserToken = token;
        Host.idle(500);
        // The end date still shows, as a four-digit year followed by month and day.
        assertTrue(text(vip, "tvActVip_end").matches("\\d{4}-\\d\\d-\\d\\d"));
        // The index is reset because the static field may hold a value from another test. The
        // toast history is cleared so the null check below reflects only these taps.
        VipActivity.mPriceIndex = 0;
        ShadowToast.reset();
        vip.findViewById(R.id.llActVip_vip2).performClick();
        vip.findViewById(R.id.tvActVip_pay).performClick();
        Host.idle(500);
        // With no prices loaded, the cell tap leaves the index at 0, and pay neither starts an
        // activity nor shows a toast.
        assertEquals(0, VipActivity.mPriceIndex);
        assertNull(shadowOf(vip).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    //购买弹窗：会员(3)不显示金币一栏；默认支付宝 → 支付失败；选微信 → SDK 请求
    @Test
    public void vipDialog() throws Exception {
        HomeActivity home = MineTab.open();
        MineTab.login(home);
        MineTab.installWeChat();
        // Type 3 is membership, which hides the coin row; type 2 below shows it.
        VipDialog.show(home, "test", 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.llDialogVipBuy_prop).getVisibility());
        assertTrue(Host.await(() -> "一年".equals(text(dialog, "tvDialogVipBuy_date2"))));
        dialog.findViewById(R.id.tvDialogVipBuy_pay).performClick();
        // The default option fails the payment but leaves the dialog open for another try.
        assertTrue(toast("支付失败"));
        assertTrue(dialog.isShowing());

        VipDialog.show(home, "test", 2);
        Dialog gold = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, gold.findViewById(R.id.llDialogVipBuy_prop).getVisibility());
        assertTrue(Host.await(() -> "赠30".equals(text(gold, "tvDialogVipBuy_hot4"))));
        gold.findViewById(R.id.llDialogVipBuy_vip5).performClick();
        ((RadioButton) gold.findViewById(R.id.rbDialogVipBuy_weixin)).setChecked(true);
        gold.findViewById(R.id.tvDialogVipBuy_pay).performClick();
        // The purchase from the dialog starts the payment activity from home, the dialog's host.
        assertTrue(Host.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        assertEquals("com.tencent.mm", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        gold.findViewById(R.id.ivDialogVipBuy_close).performClick();
        assertTrue(!gold.isShowing());
    }
}
