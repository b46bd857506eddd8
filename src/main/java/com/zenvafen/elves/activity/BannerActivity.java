/*
 * Shows a titled screen holding one VoiceFragment built from the intent's type, titleName and id
 * extras, with missing numeric extras read as 0. The fragment is the only entry in mFragments, so
 * loadFragment(0, …) adds and shows it.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.fragment.VoiceFragment;

public class BannerActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_banner);
        int id = getIntent().getIntExtra("id", 0);
        int type = getIntent().getIntExtra("type", 0);
        String titleName = getIntent().getStringExtra("titleName");
        TextView tvTitle = findViewById(R.id.tvActBanner_title);
        tvTitle.setText(titleName);
        mFragments.add(VoiceFragment.newInstance(type, titleName, id));
        loadFragment(0, R.id.flActBanner_data);
        findViewById(R.id.ivActBanner_back).setOnClickListener((v) -> finish());
    }
}
