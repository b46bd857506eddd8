/*
 * Shows the charge screen as tabbed pages from PagerChargeAdapter, linked to a
 * SlidingScaleTabLayout, and opens on the tab given by the "page" extra, which defaults to the
 * first.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.PagerChargeAdapter;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.umeng.analytics.MobclickAgent;

public class ChargeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_charge);
        // Logged on every onCreate, including when the activity is recreated.
        MobclickAgent.onEvent(mContext, "visit_ChargeList");
        ViewPager viewPager = findViewById(R.id.vpActCharge_data);
        SlidingScaleTabLayout tabLayout = findViewById(R.id.stActCharge_title);
        viewPager.setAdapter(new PagerChargeAdapter(getSupportFragmentManager()));
        // Keeps one page on each side of the current one alive while switching tabs.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setViewPager(viewPager);
        int page = getIntent().getIntExtra("page", 0);
        viewPager.setCurrentItem(page);
        findViewById(R.id.ivActCharge_back).setOnClickListener((v) -> finish());
    }
}
