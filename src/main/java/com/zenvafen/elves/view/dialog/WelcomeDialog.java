/*
 * Shows a full-screen dialog whose layout text gets two clickable, non-underlined spans that each
 * open an in-app web page, and whose cancel and confirm buttons report the choice to a callback
 * before closing. The callback is stored at construction, onCreate wires the views and spans, and
 * onClick sends false for cancel or true for confirm, then dismisses.
 */
package com.zenvafen.elves.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.WebActivity;
import com.zenvafen.elves.common.CommonListener;

/**
 * 类描述：欢迎弹窗提示
 */

public class WelcomeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTvCancel;
    private TextView mTvSure;
    /**
     * May be null, in which case either button just closes the dialog without reporting.
     */
    private CommonListener.IOnHintDialogCallBack mHintDialogCallBack;

    public WelcomeDialog(Context context, CommonListener.IOnHintDialogCallBack hintDialogCallBack) {
        super(context, R.style.FullDialog);
        mContext = context;
        mHintDialogCallBack = hintDialogCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_welcome);
        mTvCancel = findViewById(R.id.tvDialogWelcome_cancel);
        mTvSure = findViewById(R.id.tvDialogWelcome_confirm);
        TextView tvContent = findViewById(R.id.tvDialogWelcome_content);
        // Without LinkMovementMethod, taps on the spans would not reach their onClick.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setLinkTextColor(mContext.getResources().getColor(R.color.red));
        // Spans are built on a copy of the layout's plain text, so that text must contain both
        // bracketed titles; each span covers the 6 characters starting at its match.
        String content = tvContent.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // 6 为书名号连同协议名的长度
        int index = content.indexOf("《隐私政策》");
        builder.setSpan(new URLSpanNoUnderline(){
            @Override
            public void onClick(View widget) {
                WebActivity.go2WebActivity(mContext,"隐私政策","http://h5.app-host.example/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html");
            }
        }, index, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        index = content.indexOf("《用户协议》");
        builder.setSpan(new URLSpanNoUnderline(){
            @Override
            public void onClick(View widget) {
                WebActivity.go2WebActivity(mContext,"用户协议","http://files.app-host.example/files/html/zm1623824577.html");
            }
        }, index, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Replaces the layout text with the spanned copy so the links become active.
        tvContent.setText(builder);

        mTvSure.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    /**
     * Base span with an empty click that each use overrides with its page; super applies the link
     * colour set above, then the underline is turned off.
     */
    public class URLSpanNoUnderline extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, while the dialog is still showing.
        if (v.getId() == R.id.tvDialogWelcome_cancel) {
            if (mHintDialogCallBack != null) {
                mHintDialogCallBack.onHintConfirm(false);
            }
            this.dismiss();
        } else if (v.getId() == R.id.tvDialogWelcome_confirm) {
            if (mHintDialogCallBack != null) {
                mHintDialogCallBack.onHintConfirm(true);
            }
            this.dismiss();
        }
    }
}
