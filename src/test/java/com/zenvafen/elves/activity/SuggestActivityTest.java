/*
 * Tests the feedback form, where fill() writes the title and content fields and taps submit. One
 * test reaches the form from the Mine tab and succeeds; the other starts it alone to check the
 * empty-field checks and a failed network call.
 */
package com.zenvafen.elves.activity;

import android.app.Activity;
import android.widget.EditText;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.fragment.MineTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

    private static void fill(Activity a, String title, String content) {
        ((EditText) a.findViewById(R.id.edtActSuggest_title)).setText(title);
        ((EditText) a.findViewById(R.id.edtActSuggest_content)).setText(content);
        // Submit is tapped inside fill, so each call is a full attempt and the latest toast shows
        // its outcome.
        a.findViewById(R.id.tvActSuggest_submit).performClick();
    }

    @Test
    public void sendFeedback() {
        HomeActivity home = MineTab.open();
        home.findViewById(R.id.tvFmUser_suggest).performClick();
        Activity suggest = Host.follow(home);
        fill(suggest, "铃声太少", "希望多一些闹钟铃声");
        // The screen finishes asynchronously after submitting, so the test waits for isFinishing
        // before it reads the toast.
        assertTrue(Host.await(suggest::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    //先查标题再查内容；提交失败也关闭页面
    @Test
    public void emptyFieldsAndFailedSubmit() {
        Host.server();
        Activity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        fill(suggest, "", "");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        fill(suggest, "标题", "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Neither empty-field case closes the screen.
        assertFalse(suggest.isFinishing());

        // Points the static server URL at a local port the test expects to refuse, so the third
        // submit fails but still finishes the screen.
        CommonData.sServerUrl = "http://127.0.0.1:1";
        fill(suggest, "标题", "内容");
        assertTrue(Host.await(suggest::isFinishing));
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        // Repeats the server setup done at the start of the test, because sServerUrl is static and
        // would otherwise keep the unreachable value.
        Host.server();
    }
}
