/*
 * Feedback form that collects a title and a body and posts them to the feedback endpoint while a
 * progress dialog is shown. The submit click checks the title first, then the content, and shows
 * one toast for the first empty field. requestData's callback dismisses the dialog, reports
 * success or failure, and closes the screen either way.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;

import java.util.HashMap;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEdtTitle;
	private EditText mEdtContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_suggest);

		mEdtTitle = findViewById(R.id.edtActSuggest_title);
		mEdtContent = findViewById(R.id.edtActSuggest_content);

		findViewById(R.id.ivActSuggest_back).setOnClickListener(this);
		findViewById(R.id.tvActSuggest_submit).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.ivActSuggest_back)
			finish();
		else if (v.getId() == R.id.tvActSuggest_submit) {
			String title = mEdtTitle.getText().toString();
			String content = mEdtContent.getText().toString();
			// TextUtils.isEmpty only rejects zero-length text, so a whitespace-only title or body
			// passes and is sent.
			if (!TextUtils.isEmpty(title)) {
				if (!TextUtils.isEmpty(content)) {
					showProgressDialog("提交中...");
					requestData(title, content);
				} else {
					showToast("请输入内容");
				}
			} else {
				showToast("请输入标题");
			}
		}

	}

	public void requestData(String title, String content) {
		HashMap<String, String> params = new HashMap<>();
		params.put("title", title);
		params.put("content", content);
		mHttpUtil.requestByPost(CommonData.sServerUrl + "/feedback/save", params, new CommonListener.IOnHttpCallBack() {

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				showToast("提交成功");
				finish();
			}

			// Failure also finishes the screen, so the typed text is discarded, the same as on
			// success.
			@Override
			public void onResponseFailed(int requestCode) {
				dismissProgressDialog();
				showToast("提交失败");
				finish();
			}
		});
	}
}
