/*
 * Base for dialogs that need network access and a busy indicator. Each instance builds its own
 * HttpUtil from the Activity and lazily keeps one ProgressDialog that later calls reuse.
 * Subclasses call showProgressDialog on the main thread and may call dismissProgressDialog from
 * any thread, because the dismissal is posted to the handler.
 */
package com.zenvafen.elves.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.zenvafen.elves.net.HttpUtil;

public class BaseDialog extends Dialog {
    /**
     * Bound to the looper of the thread that constructs the dialog; dismissProgressDialog posts
     * its work here.
     */
    protected Handler handler = new Handler();

    protected HttpUtil mHttpUtil;
    public BaseDialog(Activity context) {
        super(context);
        mHttpUtil = new HttpUtil(context);
    }

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mHttpUtil = new HttpUtil(context);
    }

    protected BaseDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mHttpUtil = new HttpUtil(context);
    }

    protected void showToast(String toast) {
        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    protected ProgressDialog progressDialog;

    public void showProgressDialog(String text) {
        // The first call creates the dialog with an empty title and lets a touch outside cancel
        // it. Later calls only swap the message and show the same instance again.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getContext(), "", text);
            progressDialog.setCanceledOnTouchOutside(true);
        } else {
            progressDialog.setMessage(text);
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (handler != null) {
            // Posting runs the null check and the dismiss on the handler's thread; an exception
            // thrown by dismiss is only printed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            });
        }
    }
}
