/*
 * Bare screen that only inflates the activity_main layout on top of BaseActivity's setup.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;

import com.zenvafen.elves.R;

public class TestActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

	}


}
