/*
 * Shows one voice category as a title plus a swipeable tab pager. onCreate reads the integer
 * "type" extra (0 when absent) and picks the title and analytics event from it. requestType then
 * posts that type to the server's getLabelByType endpoint. On success the JSON reply is parsed
 * into a VoiceTypeInfo list and handed to updateView, which builds the pager adapter and binds the
 * tab strip to it. A failed request only shows a toast and leaves the pager empty.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.PagerTypeAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.VoiceTypeInfo;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 语音列表
 */
public class VoiceActivity extends BaseActivity {

    /**
     * Rebuilt on every successful response in updateView; holds the pages for the current type.
     */
    private PagerTypeAdapter mPagerVoiceAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voice);
        int type = getIntent().getIntExtra("type",0);
        TextView tvActCharge_title = findViewById(R.id.tvActCharge_title);
        // A type that matches none of the three constants keeps the layout's default title and
        // logs no event, but is still requested below.
        if (type == CommonData.VOICE_PAGE_TYPE_SOCIAL) {//社交
            tvActCharge_title.setText("社交");
            MobclickAgent.onEvent(mContext, "visit_SocialList");
        } else if (type == CommonData.VOICE_PAGE_TYPE_ALARM) {//闹铃
            tvActCharge_title.setText("闹钟");
            MobclickAgent.onEvent(mContext, "visit_ClockList");
        } else if (type == CommonData.VOICE_PAGE_TYPE_MSG) {//短信
            tvActCharge_title.setText("短信");
            MobclickAgent.onEvent(mContext, "visit_MessageList");
        }

        requestType(type);

        findViewById(R.id.ivActCharge_back).setOnClickListener((view) -> {
            finish();
        });
    }

    private void updateView(int type, List<VoiceTypeInfo> data) {
        ViewPager vpActCharge_data = findViewById(R.id.vpActCharge_data);
        SlidingScaleTabLayout stActCharge_title = findViewById(R.id.stActCharge_title);

        int pageMargin = (int) getResources().getDimension(R.dimen.px8);
        vpActCharge_data.setPadding(pageMargin, 0, pageMargin, 0);

        mPagerVoiceAdapter = new PagerTypeAdapter(getSupportFragmentManager(), type, data);
        vpActCharge_data.setAdapter(mPagerVoiceAdapter);
        // Keeps one page on each side of the current one alive. The tab strip is bound only after
        // the adapter is set, so it has pages to build tabs from.
        vpActCharge_data.setOffscreenPageLimit(1);
        stActCharge_title.setViewPager(vpActCharge_data);
        vpActCharge_data.setCurrentItem(0);
    }

    private void requestType(int type) {
        HashMap<String,String> map = new HashMap<>();
        map.put("type",type+"");
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/getLabelByType", map, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                // The reply must be a JSON array. The TypeToken keeps the generic element type so
                // Gson builds VoiceTypeInfo objects rather than plain maps.
                List<VoiceTypeInfo> data = gson.fromJson(result,new TypeToken<List<VoiceTypeInfo>>(){}.getType());
                updateView(type,data);
            }

            @Override
            public void onResponseFailed(int errorType) {
                showToast("加载失败");
            }

        });
    }

}
