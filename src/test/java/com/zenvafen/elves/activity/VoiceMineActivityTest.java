package com.zenvafen.elves.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenvafen.elves.R;
import com.zenvafen.elves.UserSteps;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.entity.BatchDownloadInfo;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.util.StorageUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.NoScrollViewPager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceMineActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private static PersonalizeVoiceInfo tone(String contact, String name, String url) {
        return new PersonalizeVoiceInfo(contact, name, null, url);
    }

    private static String url(String file) {
        return Host.server().url() + "/files/" + file;
    }

    private static RecyclerView list(Activity mine, int id) {
        NoScrollViewPager pager = mine.findViewById(R.id.vpActVoiceMine_data);
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        return page.findViewById(id);
    }

    /** 手指在行上向左划开删除菜单 */
    private static void swipeOpen(RecyclerView list, SwipeMenuLayout row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 450, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 450 - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 150, y, 0));
        Host.idle(500);
        row.computeScroll();
        assertTrue(row.isRightMenuOpen());
    }

    @Test
    public void reviewSwitchOffOrDeleteTheToneInUse() {
        UserSteps.login("job16");
        VoiceStoreUtil.saveChargeVoice(mApp, tone("", "加油", url("voice2.wav")));
        VoiceStoreUtil.saveWeixinMsgVoice(mApp, tone("", "叮咚", url("voice2.wav")));
        VoiceStoreUtil.saveWeixinMsgVoice(mApp, tone("张三", "喵喵喵", url("voice1.wav")));

        // 充电提示音：当前使用一行，关掉开关
        Activity charge = UserSteps.mine(R.id.rlFmUser_charge);
        assertEquals("充电提示音", ((TextView) charge.findViewById(R.id.tvActVoiceMine_title)).getText().toString());
        RecyclerView rows = list(charge, R.id.rcvFmVoice_data);
        assertEquals(Arrays.asList("加油"), UserSteps.texts(rows, R.id.tvItemVoiceMine_name));
        UserSteps.row(rows, 0, R.id.ivItemVoiceMine_switch).performClick();
        assertFalse(VoiceStoreUtil.getChargeVoice(mApp).voiceEnable);

        // 微信提示音：通用与指定联系人两组，划开张三这一行删掉
        Activity weixin = UserSteps.mine(R.id.rlFmUser_weixin);
        RecyclerView social = list(weixin, R.id.rcvFmVoiceSocial_data);
        assertEquals(Arrays.asList("通用提示音", "张三"), UserSteps.texts(social, R.id.tvItemVoiceSocial_remind));
        SwipeMenuLayout row = (SwipeMenuLayout) UserSteps.row(social, 3, 0);
        swipeOpen(social, row);
        ((android.view.ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        Host.idle(100);
        assertEquals(Arrays.asList("通用提示音"), UserSteps.texts(social, R.id.tvItemVoiceSocial_remind));
        assertNull(VoiceStoreUtil.getWeixinMsgVoice(mApp, "张三"));
        assertEquals(1, VoiceStoreUtil.getPromptVoiceList(mApp, "voice_type_weixin_msg").size());
    }
}
