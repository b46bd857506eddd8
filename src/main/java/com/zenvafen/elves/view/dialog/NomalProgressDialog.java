/*
 * Simple loading dialog with a single title line. mTvTitle is found only in onCreate, so use the
 * static show, which shows first and then sets the text, or call setMessage only after the dialog
 * is showing.
 */
package com.zenvafen.elves.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvafen.elves.R;

/**
 * 普通的加载中Dialog
 */
public class NomalProgressDialog extends Dialog {
    private TextView mTvTitle;

    public NomalProgressDialog(Context context) {
        super(context, R.style.FullDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        mTvTitle = findViewById(R.id.tvDialogProgress_title);
    }

    public static NomalProgressDialog show(Context context, String title) {
        NomalProgressDialog nomalProgressDialog = new NomalProgressDialog(context);
        nomalProgressDialog.show();
        nomalProgressDialog.mTvTitle.setText(title);
        // Returns the shown instance so the caller can later update or dismiss it.
        return nomalProgressDialog;
    }

    public void setMessage(String message) {
        mTvTitle.setText(message);
    }
}
