/*
 * Non-cancelable, centered progress dialog with a dimmed background. The layout is inflated in the
 * constructor, so setProgress can be called right after construction, before show. The window is
 * the screen width less 30dp per side.
 */
package com.zenvafen.elves.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvafen.elves.R;

public class LoadVoiceDialog extends Dialog {
    private ProgressBar sbLoadVoice;
    private TextView tvLoadVoice;
    private Context context;

    public LoadVoiceDialog(Context context) {
        super(context, R.style.FullDialog);
        this.context = context;
        setCancelable(false);
        init();
        initParams();
    }

    private void init() {
        setContentView(R.layout.dialog_load_voice);
        sbLoadVoice = findViewById(R.id.sb_load_voice);
        tvLoadVoice = findViewById(R.id.tv_load_voice);
    }

    public void setProgress(int progress) {
        // Bar and label are set together; the value is shown as given, so 42 reads "42%".
        sbLoadVoice.setProgress(progress);
        tvLoadVoice.setText(progress + "%");
    }

    /**
     * 设置参数
     */
    private void initParams() {
        if (getWindow() != null) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.5f;
            lp.gravity = Gravity.CENTER;
            lp.width = getScreenWidth() - dp2px(30) * 2;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    //屏幕宽度
    private int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //dp2px
    private int dp2px(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive input: 30dp at
        // density 2.625 gives 78.75 + 0.5 = 79.25, truncated to 79.
        return (int) (dpValue * scale + 0.5f);
    }
}
