/*
 * Generic confirm dialog whose views are looked up in onCreate, so setTitle, setContent,
 * setButtonText and setHintNolonger only work after the dialog has been shown. Taps on cancel or
 * confirm report the state of the checkbox to the callback, and every click handled here closes
 * the dialog.
 */
package com.zenvafen.elves.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonListener;

/**
 * 提示性的Dialog
 */
public class HintDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvCancel;
    private CheckBox mCbNever;
    /**
     * May be null; onClick then only dismisses.
     */
    private CommonListener.IOnHintDialogCallBack mHintDialogCallBack;

    public HintDialog(Context context, CommonListener.IOnHintDialogCallBack hintDialogCallBack) {
        super(context, R.style.FullDialog);
        mHintDialogCallBack = hintDialogCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        mTvCancel = findViewById(R.id.tvDialogHint_cancel);
        mTvSure = findViewById(R.id.tvDialogHint_confirm);
        mTvContent = findViewById(R.id.tvDialogHint_content);
        mTvTitle = findViewById(R.id.tvDialogHint_title);
        mCbNever = findViewById(R.id.cbDialogHint_hint);

        mTvSure.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        findViewById(R.id.ivDialogHint_close).setOnClickListener(this);
    }


    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
        mTvContent.setVisibility(View.VISIBLE);
    }

    public void setButtonText(String cancel, String sure) {
        // An empty or null cancel label hides the cancel button so only confirm remains; the
        // confirm label is set as given.
        if (!TextUtils.isEmpty(cancel)) {
            mTvCancel.setText(cancel);
            mTvCancel.setVisibility(View.VISIBLE);
        } else {
            mTvCancel.setVisibility(View.GONE);
        }
        mTvSure.setText(sure);
    }

    public void setHintNolonger(boolean hint) {
        // This changes visibility only; onClick still reads the checked state even while the box
        // is hidden.
        if (hint) {
            mCbNever.setVisibility(View.VISIBLE);
        } else {
            mCbNever.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel maps to onHintOnceAgain and confirm to onHintConfirm, both passing the checkbox
        // state. The close icon matches neither branch and only dismisses.
        if (v.getId() == R.id.tvDialogHint_cancel) {
            if (mHintDialogCallBack != null) {
                mHintDialogCallBack.onHintOnceAgain(mCbNever.isChecked());
            }
        } else if (v.getId() == R.id.tvDialogHint_confirm) {
            if (mHintDialogCallBack != null) {
                mHintDialogCallBack.onHintConfirm(mCbNever.isChecked());
            }
        }
        dismiss();
    }
}
