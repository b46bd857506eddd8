/*
 * Shows voice items grouped by label in a tab strip over a ViewPager, with a drop-down for picking
 * a label. onCreate requests the label list, and its response fills mTypeList before updateView
 * builds the pager adapter from it and binds the tabs. The "more" button opens VoiceTypeWindow
 * over the same list and moves the tab strip to the picked label, greying the backdrop while the
 * window is open.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.PagerTypeAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.VoiceTypeInfo;
import com.zenvafen.elves.view.window.VoiceTypeWindow;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 更多提示音Activity
 */
public class MoreVoiceActivity extends BaseActivity {

    private SlidingScaleTabLayout mTabTitle;
    private PagerTypeAdapter mPagerTypeAdapter;
    /**
     * Null until the label request answers; both the pager adapter and the drop-down window read
     * it.
     */
    private List<VoiceTypeInfo> mTypeList;
    private TextView mTvMore;
    private View mVvBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voice_more);
        MobclickAgent.onEvent(mContext, "visit_MoreList");

        mTvMore = findViewById(R.id.tvActVoiceMore_load);
        mTabTitle = findViewById(R.id.stActSocial_title);
        mVvBackground = findViewById(R.id.viewActVoiceMore_background);
        // moreListener is a field initializer, so it is already assigned when onCreate runs.
        mTvMore.setOnClickListener(moreListener);
        requestType();
        findViewById(R.id.ivActVoiceMore_back).setOnClickListener((v)-> finish());
    }

    /**
     * 查看更多标签（标签选择）
     */
    View.OnClickListener moreListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            VoiceTypeWindow window = new VoiceTypeWindow(mContext, mTypeList, new CommonListener.IOnVoiceSelectListener() {

                @Override
                public void onVoiceSelect(VoiceTypeInfo type) {
                    // indexOf matches by equals, so the picked item must equal an entry of
                    // mTypeList to give a valid tab index.
                    mTabTitle.setCurrentTab(mTypeList.indexOf(type), true);
                }

                @Override
                public void onWindowDissmiss() {
                    mVvBackground.setBackgroundColor(getResourceColor(R.color.transparent));
                }
            });
            window.showAsDropDown(mTvMore);
            // Greys the backdrop once the window is showing; onWindowDissmiss sets it back to
            // transparent.
            mVvBackground.setBackgroundColor(getResourceColor(R.color.list_gray));
        }
    };

    private void updateView() {
        ViewPager pager = findViewById(R.id.vpActSocial_data);
        mPagerTypeAdapter = new PagerTypeAdapter(getSupportFragmentManager(), CommonData.VOICE_PAGE_TYPE_HOT_ALL, mTypeList);
        pager.setAdapter(mPagerTypeAdapter);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
        mTabTitle.setViewPager(pager);
        pager.setCurrentItem(0);
    }

    private void requestType() {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("type", "6");
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/getLabelByType", parameter, new CommonListener.IOnHttpCallBack() {

            @Override
            public void onResponse(String result) {
                mTypeList = new Gson().fromJson(result, new TypeToken<List<VoiceTypeInfo>>() {}.getType());
                // The pager is built only after a response is parsed; a failed request leaves the
                // screen without tabs and reports nothing.
                updateView();
            }

            @Override
            public void onResponseFailed(int error) {
            }
        });
    }
}
