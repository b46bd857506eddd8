/*
 * Shows a help menu whose four tabs each open HelpshareActivity with a "helperPage" extra of 0 to
 * 3, in tab order, while the back arrow closes the screen. This activity is the one listener for
 * all five views and tells them apart by id.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.KeymapInfo;

public class HelperActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);
		findViewById(R.id.ivActHelper_back).setOnClickListener(this);
		findViewById(R.id.mRtLayout_Tab1).setOnClickListener(this);
		findViewById(R.id.mRtLayout_Tab2).setOnClickListener(this);
		findViewById(R.id.mRtLayout_Tab3).setOnClickListener(this);
		findViewById(R.id.mRtLayout_Tab4).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tab1 maps to page 0 and Tab4 to page 3; HelpshareActivity picks its layout from this
		// number.
		switch (v.getId()) {
			case R.id.ivActHelper_back:
				finish();
				break;
			case R.id.mRtLayout_Tab1:
				goToActivity(HelpshareActivity.class,new KeymapInfo("helperPage", 0));
				break;
			case R.id.mRtLayout_Tab2:
				goToActivity(HelpshareActivity.class,new KeymapInfo("helperPage", 1));
				break;
			case R.id.mRtLayout_Tab3:
				goToActivity(HelpshareActivity.class,new KeymapInfo("helperPage", 2));
				break;
			case R.id.mRtLayout_Tab4:
				goToActivity(HelpshareActivity.class,new KeymapInfo("helperPage", 3));
				break;
		}
	}
}
