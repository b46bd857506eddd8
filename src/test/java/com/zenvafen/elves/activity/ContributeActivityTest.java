/*
 * Robolectric tests for the contribute screen's three-tab pager and for submitting from it. setUp
 * saves one local voice of type "voice_type_record" backed by a new empty file in the app's files
 * directory, and the tests expect it to appear as the first row of the first tab. The first test
 * checks that the tab strip and the pager stay in step whichever side changes page, then checks
 * the success toast on submit. The second test checks that the row is still listed after the
 * activity is recreated. rows reaches a page's list through the pager adapter's fragment view.
 */
package com.zenvafen.elves.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.fragment.MineTab;
import com.zenvafen.elves.util.VoiceStoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.Host;

import static com.zenvafen.elves.Ui.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContributeActivityTest {

    //上次留下的一段录音
    @Before
    public void setUp() throws Exception {
        // createNewFile returns false if the file already exists, so the assertion fails on a
        // leftover file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec1.wav");
        assertTrue(file.createNewFile());
        VoiceStoreUtil.saveLocalVoice(RuntimeEnvironment.getApplication(), "voice_type_record",
                new LocalVoiceInfo(1, "我的录音", file.getPath(), 3, 1));
    }

    //三个标签页列出自建的录音、本地添加、视频提取；标签条切换页面；提交即投稿成功
    @Test
    public void submitCustomVoices() {
        HomeActivity home = MineTab.open();
        home.findViewById(R.id.tvFmUser_contribute).performClick();
        Activity contribute = Host.follow(home);
        ViewPager pager = contribute.findViewById(R.id.vpActContribute_data);
        SlidingScaleTabLayout tabs = contribute.findViewById(R.id.tlActContribute_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("本地添加", tabs.getTitleView(1).getText().toString());
        // First row of page 0 must be the recording saved in setUp.
        TextView name = rows(pager, 0).getChildAt(0).findViewById(R.id.tvItemVoiceLocal_name);
        assertEquals("我的录音", name.getText().toString());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        Host.idle(100);
        assertEquals(2, pager.getCurrentItem());
        // The first row of page 2 has no local-voice name view, so findViewById returns null.
        assertNull(rows(pager, 2).getChildAt(0).findViewById(R.id.tvItemVoiceLocal_name));
        assertEquals(tabs.getTextSelectColor(), tabs.getTitleView(2).getCurrentTextColor());
        // Changing the page from the pager side must also move the selected color on the strip.
        pager.setCurrentItem(1);
        assertEquals(tabs.getTextSelectColor(), tabs.getTitleView(1).getCurrentTextColor());
        assertEquals(tabs.getTextUnselectColor(), tabs.getTitleView(2).getCurrentTextColor());

        contribute.findViewById(R.id.tvActContribute_submit).performClick();
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
        assertTrue(contribute.isFinishing());
    }

    //系统重建页面后（如旋转屏幕），录音页仍列出录音
    @Test
    public void listsKeptWhenRecreatedBySystem() {
        ActivityController<ContributeActivity> controller = Robolectric.buildActivity(ContributeActivity.class).setup();
        find(controller.get(), R.id.tvItemVoiceLocal_name, "我的录音");
        controller.recreate();
        find(controller.get(), R.id.tvItemVoiceLocal_name, "我的录音");
    }

    private static RecyclerView rows(ViewPager pager, int page) {
        // requireView throws when the fragment has no view, so a missing page fails the test
        // outright instead of giving null.
        View view = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).requireView();
        return view.findViewById(R.id.rcvFmVoiceLocal_data);
    }
}
