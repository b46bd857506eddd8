/*
 * Robolectric test that opens the help screen from the "mine" tab and then each of four guide
 * entries in turn. For each entry it checks that the page's text starts with the expected title
 * followed by a full-width colon, and that the back button finishes the page. Last, it checks that
 * the help screen's own back button finishes it.
 */
package com.zenvafen.elves.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.fragment.MineTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelperActivityTest {

    //四个帮助入口各打开自己的页面，返回关闭
    @Test
    public void readHelpGuides() {
        HomeActivity home = MineTab.open();
        home.findViewById(R.id.tvFmUser_helper).performClick();
        Activity helper = Host.follow(home);
        int[] tabs = {R.id.mRtLayout_Tab1, R.id.mRtLayout_Tab2, R.id.mRtLayout_Tab3, R.id.mRtLayout_Tab4};
        String[] titles = {"提示音失效时", "提示音被系统禁用时", "设置提示音", "开启通知使用权"};
        for (int i = 0; i < tabs.length; i++) {
            helper.findViewById(tabs[i]).performClick();
            Activity page = Host.follow(helper);
            // First child of the activity's content frame, i.e. the layout root; its second child
            // carries the guide text.
            ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            // The title must be followed by "：", so a text that merely contains the title does not
            // pass.
            assertTrue(((TextView) root.getChildAt(1)).getText().toString().startsWith(titles[i] + "："));
            page.findViewById(R.id.ivActHelpDetail_back).performClick();
            assertTrue(page.isFinishing());
        }
        helper.findViewById(R.id.ivActHelper_back).performClick();
        assertTrue(helper.isFinishing());
    }
}
