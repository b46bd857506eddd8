/*
 * Shows tabbed contribution pages from PagerContributeAdapter, starting on the first tab, with a
 * back button and a submit button.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.PagerContributeAdapter;
import com.flyco.tablayout.SlidingScaleTabLayout;

public class ContributeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contribute);
        ViewPager vpContributeData = findViewById(R.id.vpActContribute_data);
        SlidingScaleTabLayout tlContributeTab = findViewById(R.id.tlActContribute_tab);
        vpContributeData.setAdapter(new PagerContributeAdapter(getSupportFragmentManager()));
        // Keeps the neighbouring page on each side alive when switching tabs.
        vpContributeData.setOffscreenPageLimit(1);
        tlContributeTab.setViewPager(vpContributeData);
        vpContributeData.setCurrentItem(0);
        findViewById(R.id.ivActContribute_back).setOnClickListener((v) -> finish());
        // Submitting shows a success toast and closes the screen.
        findViewById(R.id.tvActContribute_submit).setOnClickListener((v)->{
            showToast("投稿成功");
            finish();
        });
    }
}
