/*
 * Robolectric tests drive the home screen's discover and collections pages through real views,
 * against the server from Host.server(). openHome waits until the visible tag list has enough
 * rows, and shownList finds that list as the visible child of the recommended frame. Several tests
 * change the server's seed JSON while holding the server's monitor, then restore it in finally so
 * the original data is back for later tests. The tests cover banners, specials, shortcuts, tag
 * switching, paging, pull-to-refresh, recreation by the system and whether tab text stands out in
 * a screenshot.
 */
package com.zenvafen.elves.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zenvafen.elves.R;
import com.zenvafen.elves.UserSteps;
import com.zenvafen.elves.activity.BannerActivity;
import com.zenvafen.elves.activity.ChargeActivity;
import com.zenvafen.elves.activity.CollectionActivity;
import com.zenvafen.elves.activity.MoreVoiceActivity;
import com.zenvafen.elves.activity.VoiceActivity;
import com.zenvafen.elves.activity.HomeActivity;
import com.zenvafen.elves.adapter.PagerHomeAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import host.Host;
import server.SeedData;
import server.StandInServer;

import static com.zenvafen.elves.Ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        // The server is fetched first so it is ready before any page requests; the token is
        // cleared so each test starts logged out, and ISAPPAUDIT is reset to false.
        Host.server();
        CommonData.sUserToken = "";
        CommonData.ISAPPAUDIT = false;
    }

    //标签列表中当前显示的那个
    static RecyclerView shownList(Activity home) {
        ViewGroup frame = home.findViewById(R.id.flFmFound_recommended);
        // The null check on frame makes this return null when the discover page is not laid out,
        // which callers treat as not loaded yet.
        for (int i = 0; frame != null && i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return frame.getChildAt(i).findViewById(R.id.rcvFmVoiceHome_data);
            }
        }
        return null;
    }

    static Activity openHome(int rows) {
        Activity home = UserSteps.home();
        // Both checks are needed: the list can exist before its rows are bound.
        assertTrue(Host.await(() -> shownList(home) != null && shownList(home).getChildCount() >= rows));
        Host.idle(100);
        return home;
    }

    static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static String name(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so this only
        // works for rows currently on screen.
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.tvItemVoice_name).getText().toString();
    }

    static View footer(RecyclerView list, int id) {
        // Takes the last adapter position, the load-more footer row, which must be laid out for
        // this to work.
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(id);
    }

    private static Activity click(Activity from, View view) {
        view.performClick();
        // Returns whatever activity the click started, per Host.follow.
        return Host.follow(from);
    }

    /**
     * Ten equal moves from fromY to toY at 10 ms steps; for example 20 to 420 moves 40 px per step
     * down the view's centre line.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }

    //滚到底部（内容须比视口高）
    private static void toBottom(NestedScrollView scroll) {
        // Offset is content height minus viewport height, for example 3000 minus 1200 gives 1800;
        // when content is not taller the offset is zero or less and the assert fails.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        assertTrue(scroll.getScrollY() > 0);
        Host.idle(100);
    }

    @Test
    public void discoverFeed() throws Exception {
        Activity home = openHome(15);
        //轮播图
        ViewPager banners = home.findViewById(R.id.vpFmFound_project);
        assertTrue(Host.await(() -> banners.getChildCount() > 0 && banners.getChildAt(0).getWidth() > 0));
        View shown = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) shown = banners.getChildAt(i);
        }
        Activity banner = click(home, shown);
        assertTrue(banner instanceof BannerActivity);
        assertEquals("每日精选", text(banner, R.id.tvActBanner_title).getText().toString());
        RecyclerView bannerList = banner.findViewById(R.id.rcvFmVoice_data);
        assertTrue(Host.await(() -> bannerList.getAdapter().getItemCount() > 2));
        assertEquals(Arrays.asList("叮咚", "早安少女"), UserSteps.texts(bannerList, R.id.tvItemVoice_name));

        //专题：显示前三个语音名，点击进入专题列表
        ViewGroup specials = home.findViewById(R.id.llFmFound_classification);
        assertTrue(Host.await(() -> specials.getChildCount() > 0));
        View special = specials.getChildAt(0);
        assertEquals("实用提示", text(special, R.id.tvItemClass_title).getText().toString());
        // The special row lists its voice names; the second slot is expected to hold 金币到账.
        assertEquals("金币到账", text(special, R.id.tvItemClass_voice2).getText().toString());
        Activity specialPage = click(home, special);
        assertEquals("实用提示", text(specialPage, R.id.tvActBanner_title).getText().toString());
        RecyclerView specialList = specialPage.findViewById(R.id.rcvFmVoice_data);
        assertTrue(Host.await(() -> specialList.getAdapter().getItemCount() > 3));
        assertEquals(Arrays.asList("叮咚", "早安少女", "金币到账"), UserSteps.texts(specialList, R.id.tvItemVoice_name));

        //快捷入口与更多
        int[] buttons = {R.id.rbFmFound_social, R.id.rbFmFound_alarm, R.id.rbFmFound_msg, R.id.rbFmFound_charge, R.id.tvFmFound_more};
        Class<?>[] targets = {VoiceActivity.class, VoiceActivity.class, VoiceActivity.class, ChargeActivity.class, MoreVoiceActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            // The first three shortcuts open VoiceActivity with type extras 7, 8 and 9 in order.
            if (i < 3) assertEquals(7 + i, next.getIntExtra("type", 0));
        }

        //标签：切换到“最新”（只有一页），滚到底部
        NestedScrollView scroll = home.findViewById(R.id.svFmFound_content);
        RecyclerView hot = shownList(home);
        // The hot list starts with 16 adapter items on its first page.
        assertEquals(16, hot.getAdapter().getItemCount());
        RecyclerView tags = home.findViewById(R.id.rcvFmFound_type);
        // Child 1 of the tag strip is the 最新 tag.
        tags.getChildAt(1).performClick();
        assertTrue(Host.await(() -> shownList(home).getChildCount() >= 3));
        RecyclerView latest = shownList(home);
        assertEquals("有新消息", name(latest, 0));
        // The selection flag moves to the tapped tag and leaves the first.
        assertEquals(View.VISIBLE, tags.getChildAt(1).findViewById(R.id.ivItemHomeType_flag).getVisibility());
        assertEquals(View.INVISIBLE, tags.getChildAt(0).findViewById(R.id.ivItemHomeType_flag).getVisibility());
        toBottom(scroll);

        //回到“热门”滚到底部：加载热门自己的下一页，底部栏显示没有更多
        scroll.scrollTo(0, 0);
        tags.getChildAt(0).performClick();
        Host.idle(100);
        toBottom(scroll);
        // Reaching the bottom on hot loads hot's own next page, growing it to 18 items.
        assertTrue(Host.await(() -> hot.getAdapter().getItemCount() == 18));
        Host.idle(100);
        // After the last page the footer shows its end view.
        assertEquals(View.VISIBLE, footer(hot, R.id.load_more_load_end_view).getVisibility());
        //再选“最新”，刷新后应仍选中它
        scroll.scrollTo(0, 0);
        tags.getChildAt(1).performClick();
        Host.idle(100);

        //下拉刷新：重建各标签列表，仍选中“最新”
        SwipeRefreshLayout refresh = home.findViewById(R.id.srlFmFound_refresh);
        // A 400 px downward drag from near the top starts the refresh.
        drag(refresh, 20, 420);
        assertTrue(refresh.isRefreshing());
        //Robolectric 的视图动画结束时不调用 View.onAnimationEnd：由测试补上，圆圈转到位后通知刷新
        Host.idle(500);
        // The spinner is whichever child of the SwipeRefreshLayout is not the scroll content.
        View circle = refresh.getChildAt(0) == scroll ? refresh.getChildAt(1) : refresh.getChildAt(0);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Invoking onAnimationEnd by reflection on the spinner stands in for the animation end
        // that Robolectric does not deliver, letting the refresh proceed.
        animationEnd.invoke(circle);
        // A different list instance proves the tag lists were rebuilt; 最新 must still be selected.
        assertTrue(Host.await(() -> !refresh.isRefreshing() && shownList(home) != latest && shownList(home).getChildCount() >= 3));
        assertEquals("有新消息", name(shownList(home), 0));
        assertEquals(View.VISIBLE, tags.getChildAt(1).findViewById(R.id.ivItemHomeType_flag).getVisibility());
        //回到“热门”：从第一页重新开始
        tags.getChildAt(0).performClick();
        // Hot is rebuilt as well and starts again at 16 items.
        assertTrue(Host.await(() -> shownList(home) != hot && shownList(home).getAdapter().getItemCount() == 16));
    }

    @Test
    public void collections() {
        Activity home = openHome(1);
        // Tab 1 of the home pager is the collections page.
        UserSteps.tap(home.findViewById(R.id.tlFmHome_tab), 1);
        RecyclerView list = home.findViewById(R.id.rcvFmCollection_data);
        assertTrue(Host.await(() -> list.getChildCount() >= 2));
        //第0页即第一页；不足15条，不再加载更多
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The count label reads 3首 for the first collection.
        assertEquals("3首", text(first, R.id.tvItemCollection_num).getText().toString());
        Activity collection = click(home, first);
        assertTrue(collection instanceof CollectionActivity);
        assertEquals("精选合集", text(collection, R.id.tvActCollection_title).getText().toString());
        assertEquals("大家都在用", text(collection, R.id.tvActCollection_remark).getText().toString());
        assertEquals("全部3首", text(collection, R.id.tvActCollection_num).getText().toString());
        RecyclerView voices = collection.findViewById(R.id.rcvFmVoice_data);
        assertTrue(Host.await(() -> voices.getAdapter().getItemCount() > 3));
        assertEquals(Arrays.asList("叮咚", "早安少女", "金币到账"), UserSteps.texts(voices, R.id.tvItemVoice_name));
    }

    //首页上的某一页：0 发现，1 合集
    private static BaseFragment homePage(Activity home, int index) {
        ViewPager pager = home.findViewById(R.id.vpFmHome_data);
        return (BaseFragment) ((PagerHomeAdapter) pager.getAdapter()).getItem(index);
    }

    //容器里显示着的子视图数
    private static int shown(Activity activity, int id) {
        ViewGroup group = activity.findViewById(id);
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) count++;
        }
        return count;
    }

    @Test
    public void collectionsPageOnAndRefreshToEmpty() {
        StandInServer server = Host.server();
        JsonArray seed = SeedData.collections(server);
        // The deep copy keeps the original seed so finally can restore it.
        JsonArray saved = seed.deepCopy();
        synchronized (server) {
            // Clones the first collection 31 times with ids 3 to 33 and distinct names; with the
            // two seeded entries that makes 33.
            for (int id = 3; id <= 33; id++) {
                JsonObject more = seed.get(0).getAsJsonObject().deepCopy();
                more.addProperty("id", id);
                more.addProperty("compilationsName", "合集" + id);
                seed.add(more);
            }
        }
        try {
            Activity home = openHome(1);
            UserSteps.tap(home.findViewById(R.id.tlFmHome_tab), 1);
            RecyclerView list = home.findViewById(R.id.rcvFmCollection_data);
            //满页之后还能接着加载：15、30、33
            for (int count : new int[]{15, 30, 33}) {
                // Each round waits for a full page of 15 more, then scrolls to the last row and
                // renders titles so the next page is requested; the last page holds only 3, so
                // loading stops at 33.
                assertTrue("" + count, Host.await(() -> list.getAdapter().getItemCount() == count));
                list.scrollToPosition(count - 1);
                UserSteps.texts(list, R.id.tvItemCollection_title);
                Host.idle(100);
            }
            assertEquals(33, list.getAdapter().getItemCount());
            //刷新时服务端已没有合集：旧行不再显示
            synchronized (server) {
                while (seed.size() > 0) seed.remove(0);
            }
            ((CollectionFragment) homePage(home, 1)).refreshListener.onRefresh();
            // No laid-out children means no stale rows remain after an empty refresh.
            assertTrue(Host.await(() -> list.getChildCount() == 0));
        } finally {
            synchronized (server) {
                while (seed.size() > 0) seed.remove(0);
                // The seed array is emptied and refilled in place, so the server keeps the same
                // array object.
                seed.addAll(saved);
            }
        }
    }

    @Test
    public void refreshWithFewerTagsSelectsTheFirst() {
        StandInServer server = Host.server();
        // Holds the server's label array so a tag can be removed while the page is open.
        JsonArray labels = SeedData.labels(server, 5);
        Activity home = openHome(15);
        RecyclerView tags = home.findViewById(R.id.rcvFmFound_type);
        tags.getChildAt(1).performClick();
        assertTrue(Host.await(() -> shownList(home).getChildCount() >= 3 && "有新消息".equals(name(shownList(home), 0))));
        JsonElement latest;
        synchronized (server) {
            // Removes the second label, the 最新 tag currently selected.
            latest = labels.remove(1);
        }
        try {
            ((FoundFragment) homePage(home, 0)).refreshListener.onRefresh();
            // After refresh only one tag remains; it must be selected and its list loaded with at
            // least 15 rows.
            assertTrue(Host.await(() -> tags.getAdapter().getItemCount() == 1 && tags.getChildCount() == 1
                    && shownList(home) != null && shownList(home).getChildCount() >= 15));
            assertEquals(View.VISIBLE, tags.getChildAt(0).findViewById(R.id.ivItemHomeType_flag).getVisibility());
        } finally {
            synchronized (server) {
                // The label is appended back, at the end rather than at its old index.
                labels.add(latest);
            }
        }
    }

    //系统重建页面（如旋转屏幕后）：恢复的各页只留一份，仍显示原来的标签、列表和定制语音
    @Test
    public void pagesRecreatedBySystemKeepTheirContent() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1.wav");
        // A real file is created because the saved local voice points at its path.
        assertTrue(file.createNewFile());
        LocalVoiceInfo voice = new LocalVoiceInfo(0, "录音", file.getPath(), 5, 1);
        VoiceStoreUtil.saveLocalVoice(RuntimeEnvironment.getApplication(), CommonData.VOICE_CUSTOM_TYPE_RECORD, voice);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(Host.await(() -> shownList(controller.get()) != null && shownList(controller.get()).getChildCount() >= 15));
        // rbActHome_custom switches to the custom page, which should list the saved recording.
        controller.get().findViewById(R.id.rbActHome_custom).performClick();
        find(controller.get(), R.id.tvItemVoiceLocal_name, "录音");
        controller.recreate();
        Activity home = controller.get();
        assertTrue(Host.await(() -> shownList(home) != null && shownList(home).getChildCount() >= 15
                && ((ViewGroup) home.findViewById(R.id.flFmFound_recommended)).getChildCount() == 1));
        // Only one fragment in the home container is visible after recreation.
        assertEquals(1, shown(home, R.id.flActHome_fragmrent));
        home.findViewById(R.id.rbActHome_custom).performClick();
        find(home, R.id.tvItemVoiceLocal_name, "录音");
        assertEquals(1, shown(home, R.id.flActHome_fragmrent));

        //专题页（Banner）
        ActivityController<BannerActivity> banner = Robolectric.buildActivity(BannerActivity.class,
                new Intent().putExtra("id", 1).putExtra("type", 2).putExtra("titleName", "每日精选")).setup();
        banner.recreate();
        RecyclerView list = banner.get().findViewById(R.id.rcvFmVoice_data);
        assertTrue(Host.await(() -> list.getAdapter().getItemCount() > 2));
        assertEquals(Arrays.asList("叮咚", "早安少女"), UserSteps.texts(list, R.id.tvItemVoice_name));
        // The banner page keeps exactly one fragment in its container after recreation.
        assertEquals(1, ((ViewGroup) banner.get().findViewById(R.id.flActBanner_data)).getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeTabScreenshotIsReadable() throws Exception {
        Activity home = openHome(3);
        Bitmap shot = BitmapFactory.decodeFile(Host.screenshot(home, "home.png").getPath());
        int[] tabs = {R.id.rbActHome_main, R.id.rbActHome_custom, R.id.rbActHome_user, R.id.rbFmFound_social, R.id.rbFmFound_msg};
        for (int id : tabs) {
            TextView tab = home.findViewById(id);
            assertTrue(tab.getText().length() > 0);
            assertTrue(tab.getWidth() > 0 && tab.getHeight() > 0);
            //文字颜色的像素明显区别于背景
            int[] at = new int[2];
            tab.getLocationInWindow(at);
            // The background colour is sampled one pixel inside the tab's top-left corner.
            int background = shot.getPixel(at[0] + 1, at[1] + 1), text = 0;
            for (int x = at[0]; x < at[0] + tab.getWidth(); x++) {
                // Rows are clamped to the bitmap height since a tab near the bottom can extend
                // past the screenshot.
                for (int y = at[1]; y < Math.min(shot.getHeight(), at[1] + tab.getHeight()); y++) {
                    int p = shot.getPixel(x, y);
                    // Sums absolute differences of the blue, green and red channels; above 200
                    // counts as a text pixel, for example white against 120 grey gives 3 × 135 =
                    // 405.
                    if (Math.abs((p & 0xff) - (background & 0xff)) + Math.abs((p >> 8 & 0xff) - (background >> 8 & 0xff))
                            + Math.abs((p >> 16 & 0xff) - (background >> 16 & 0xff)) > 200) text++;
                }
            }
            // More than 20 contrasting pixels are required for the tab to pass.
            assertTrue(tab.getText() + " unreadable", text > 20);
        }
    }
}
