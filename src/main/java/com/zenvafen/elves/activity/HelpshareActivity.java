/*
 * Shows one of four help layouts, picked by the "helperPage" extra with 0 as the default, and a
 * back arrow that closes it.
 */
package com.zenvafen.elves.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenvafen.elves.R;

public class HelpshareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int page =getIntent().getIntExtra("helperPage", 0);
		if (page==0){
			setContentView(R.layout.act_helpinvalid);
		}else
			if (page==1){
			setContentView(R.layout.act_helpdisabled);
		}else
			if (page==2){
			setContentView(R.layout.act_helpsetting);
		}else
			if (page==3){
			setContentView(R.layout.act_helpopenaccess);
		}

		// Each of the four layouts needs a view with the id ivActHelpDetail_back, because this
		// lookup runs after whichever layout was set.
		findViewById(R.id.ivActHelpDetail_back).setOnClickListener((v)->finish());
	}
}
