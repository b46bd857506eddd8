/*
 * Robolectric tests that open each themed category and the "more" screen from the home screen,
 * then check their titles, tab strips and voice lists, plus the paged list footer. The helpers
 * share one path: shownList finds the RecyclerView of the pager's current page, names waits until
 * that list fills and joins its row names, and tabs joins the tab titles, so each screen is
 * compared as one comma-separated string. CommonData fields are static, so setUp resets the token
 * and the audit flag. listFooterPagesAndRetries changes sServerUrl to make a load fail, then
 * restores the URL that setUp saved in mServerUrl.
 */
package com.zenvafen.elves.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenvafen.elves.R;
import com.zenvafen.elves.UserSteps;
import com.zenvafen.elves.common.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Server URL taken in setUp, so CommonData.sServerUrl can be pointed back at it after the test
     * forces a failing load.
     */
    private String mServerUrl;

    @Before
    public void setUp() {
        mServerUrl = Host.server().url();
        // These are static fields, so a value set by an earlier test would otherwise carry into
        // this one.
        CommonData.sUserToken = "";
        CommonData.ISAPPAUDIT = false;
    }

    //分页中当前页的语音列表
    private static RecyclerView shownList(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        // Returns null instead of throwing while the pager has no pages yet, so callers can poll
        // it inside Host.await until it is non-null.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return null;
        // The page fragment's view may not exist yet, which is why null is passed on rather than
        // searched.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? null : page.findViewById(R.id.rcvFmVoice_data);
    }

    //等列表载入 rows 行（及底部栏），返回各行名称
    private static String names(Activity activity, int pagerId, int rows) {
        // Waits for more than rows items because the footer row is counted too: rows=2 needs
        // getItemCount() of at least 3.
        assertTrue(Host.await(() -> shownList(activity, pagerId) != null
                && shownList(activity, pagerId).getAdapter().getItemCount() > rows));
        // Row names in list order joined with commas, e.g. "叮咚,汪汪汪,滴滴", so order and content are
        // checked in one assertEquals.
        return String.join(",", UserSteps.texts(shownList(activity, pagerId), R.id.tvItemVoice_name));
    }

    /**
     * Titles joined with "," and no separator before the first, e.g. three tabs give "a,b,c"; an
     * empty strip gives "", which the "more" check waits past.
     */
    private static String tabs(Activity activity, int tabId) {
        SlidingTabLayout tabs = activity.findViewById(tabId);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i == 0 ? "" : ",").append(tabs.getTitleView(i).getText());
        return titles.toString();
    }

    //底部栏显示的是否为 id 这一状态
    private static boolean footerShows(RecyclerView list, int id) {
        // The footer is the last adapter position; findViewHolderForAdapterPosition returns null
        // when that row is not laid out, and that counts as not showing.
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return footer != null && footer.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void themedCategories() {
        Activity home = UserSteps.home();
        // Parallel arrays indexed by i: buttons[i] must open a screen whose title, tabs and voices
        // match titles[i], tabs[i] and voices[i].
        int[] buttons = {R.id.rbFmFound_social, R.id.rbFmFound_alarm, R.id.rbFmFound_msg};
        String[] titles = {"社交", "闹钟", "短信"};
        String[] tabs = {"微信提示,QQ提示", "起床,温柔", "短信,通知"};
        String[] voices = {"叮咚,汪汪汪,滴滴", "早安少女,起床号", "叮咚,来信了,水滴"};
        for (int i = 0; i < 3; i++) {
            home.findViewById(buttons[i]).performClick();
            Activity voice = Host.follow(home);
            assertEquals(titles[i], ((TextView) voice.findViewById(R.id.tvActCharge_title)).getText().toString());
            // The row count comes from the expected string, e.g. three names give 3, so names
            // waits for 4 items including the footer.
            assertEquals(voices[i], names(voice, R.id.vpActCharge_data, voices[i].split(",").length));
            assertEquals(tabs[i], tabs(voice, R.id.stActCharge_title));
        }

        //充电：提示音合集(10)、充电提示音(11)、断电提示音(12)
        home.findViewById(R.id.rbFmFound_charge).performClick();
        Activity charge = Host.follow(home);
        assertEquals("提示音合集,充电提示音,断电提示音", tabs(charge, R.id.stActCharge_title));
        assertEquals("能量满格,电量告急", names(charge, R.id.vpActCharge_data, 2));
        // Each tap switches the pager, and names then reads the list of the newly current page.
        UserSteps.tap(charge.findViewById(R.id.stActCharge_title), 1);
        assertEquals("加油,充电中", names(charge, R.id.vpActCharge_data, 2));
        UserSteps.tap(charge.findViewById(R.id.stActCharge_title), 2);
        assertEquals("再见", names(charge, R.id.vpActCharge_data, 1));

        //更多：标签窗口选择“萌宠”
        home.findViewById(R.id.tvFmFound_more).performClick();
        Activity more = Host.follow(home);
        //标签由 /getLabelByType 的回答生成
        assertTrue(Host.await(() -> !tabs(more, R.id.stActSocial_title).isEmpty()));
        assertEquals("搞笑,萌宠", tabs(more, R.id.stActSocial_title));
        // 16 = a full first page of 15 rows plus the footer.
        assertTrue(Host.await(() -> shownList(more, R.id.vpActSocial_data) != null
                && shownList(more, R.id.vpActSocial_data).getAdapter().getItemCount() == 16));
        View background = more.findViewById(R.id.viewActVoiceMore_background);
        more.findViewById(R.id.tvActVoiceMore_load).performClick();
        // Lets the main looper run so that the popup and the background change take effect before
        // they are checked.
        Host.idle(100);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // The background view is list_gray while the popup is open and transparent again after a
        // choice.
        assertEquals(more.getColor(R.color.list_gray), ((ColorDrawable) background.getBackground()).getColor());
        RecyclerView types = window.getContentView().findViewById(R.id.rcvWindowVoiceMore_data);
        // Child 1 of the label list is the second label, so the pager must move to item 1.
        types.getChildAt(1).performClick();
        Host.idle(100);
        assertFalse(window.isShowing());
        assertEquals(more.getColor(R.color.transparent), ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(1, ((ViewPager) more.findViewById(R.id.vpActSocial_data)).getCurrentItem());
        assertEquals("喵喵喵,汪汪汪", names(more, R.id.vpActSocial_data, 2));
    }

    @Test
    public void listFooterPagesAndRetries() {
        Activity more = Host.start(MoreVoiceActivity.class.getName(), null);
        assertTrue(Host.await(() -> shownList(more, R.id.vpActSocial_data) != null
                && shownList(more, R.id.vpActSocial_data).getAdapter().getItemCount() > 1));
        RecyclerView list = shownList(more, R.id.vpActSocial_data);
        //第一页满15条：底部栏显示加载中
        assertEquals(16, list.getAdapter().getItemCount());
        //加载下一页失败：底部栏显示失败
        CommonData.sServerUrl = "http://127.0.0.1:1";
        // Position 15 is the footer; scrolling it into view starts loading page two against the
        // unreachable address.
        list.scrollToPosition(15);
        assertTrue(Host.await(() -> footerShows(list, R.id.load_more_load_fail_view)));
        // Still 16: a failed page adds no rows.
        assertEquals(16, list.getAdapter().getItemCount());
        //点击底部栏重试，加载的是失败的那一页
        CommonData.sServerUrl = mServerUrl;
        // The footer row at position 15 takes the retry click; the server URL was restored just
        // before.
        list.findViewHolderForAdapterPosition(15).itemView.performClick();
        // 17 = 15 first-page rows + 1 row from page two + footer.
        assertTrue(Host.await(() -> list.getAdapter().getItemCount() == 17));
        list.scrollToPosition(16);
        Host.idle(100);
        // Page two adds only one row, so the footer ends in the "no more" state.
        assertTrue(footerShows(list, R.id.load_more_load_end_view));
        // Position 15 now holds the first row of the retried page.
        assertEquals("风铃", ((TextView) list.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.tvItemVoice_name)).getText().toString());
    }
}
