/*
 * Non-cancelable dialog that starts downloading an APK as soon as it is constructed and shows
 * percent progress. The constructor inflates the shared progress layout, sizes the window, then
 * hands the URL and the callback below to HttpUtil. Progress updates the bar; a finished file goes
 * to InstallUtil and the dialog closes; an error closes it with a toast.
 */
package com.zenvafen.elves.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.util.InstallUtil;
import com.zenvafen.elves.util.StorageUtil;
import com.squareup.okhttp.Request;

import java.io.File;

public class DownloadDialog extends BaseDialog {
    private ProgressBar sbLoadVoice;
    private TextView tvLoadVoice;
    private Activity context;
    private String mApkUrl;

    public DownloadDialog(Activity context, String apkUrl) {
        super(context, R.style.FullDialog);
        this.context = context;
        this.mApkUrl = apkUrl;
        setCancelable(false);
        init();
        initParams();
        if (StorageUtil.sdCardIsAvailable()) {
            // The file is saved in the "version/" folder under the default storage path, always
            // with the fixed name "1.0.1.apk".
            String saveFile = StorageUtil.getDefaultFilePath() + "version/";
            mHttpUtil.downloadFile(mApkUrl, saveFile, "1.0.1.apk", downLoadCallBack);
        } else {
            // Without usable storage nothing is downloaded. The dismiss is posted, so it runs on a
            // later looper pass rather than inside the constructor, and a toast asks the user to
            // check free space.
            handler.post(this::dismiss);
            showToast("存储目录不可用，请检查存储空间是否足够");
        }
    }

    private void init() {
        setContentView(R.layout.dialog_load_voice);
        sbLoadVoice = findViewById(R.id.sb_load_voice);
        tvLoadVoice = findViewById(R.id.tv_load_voice);
        TextView tvHint = findViewById(R.id.tvDialogLoad_hint);
        tvHint.setText("安装包正在下载中");
    }

    public void setProgress(int progress) {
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
            // Width is the screen width minus 30dp on each side: at density 3.0 on a 1080px
            // screen, dp2px(30) is 90, so the window is 900px wide.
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
        return (int) (dpValue * scale + 0.5f);
    }

    private CommonListener.IOnFileDownLoadCallBack downLoadCallBack = new CommonListener.IOnFileDownLoadCallBack() {
        @Override
        public void onError(Request request, Exception e) {
            DownloadDialog.this.dismiss();
            showToast("下载出错，请稍后再试");
        }

        @Override
        public void onResponse(File response) {
            new InstallUtil(context, response.getPath()).install();
            DownloadDialog.this.dismiss();
        }

        @Override
        public void inProgress(float progress) {
            // The reported value is treated as a fraction of the whole; 0.456 becomes 45 because
            // the cast truncates.
            setProgress((int) (progress * 100));
        }
    };
}
