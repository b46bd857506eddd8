package com.zenvafen.elves.util;

import android.app.Activity;

import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.UpdateInfo;
import com.zenvafen.elves.view.dialog.DownloadDialog;
import com.zenvafen.elves.view.dialog.HintDialog;

public class UpdateUtil {

    /**
     * Static, so a dialog still showing in this activity is shown again rather than stacked; a
     * dismissed dialog, or one of another activity, is built anew with this instance's callback.
     */
    private static HintDialog mConfirmDialog = null;
    private Activity mContext;
    private UpdateInfo mUpdateInfo;

    public UpdateUtil(Activity context, UpdateInfo updateInfo) {
        mContext = context;
        mUpdateInfo = updateInfo;
    }

    public void showUpdateDialog() {
        if (mConfirmDialog == null || !mConfirmDialog.isShowing() || mConfirmDialog.getOwnerActivity() != mContext) {
            mConfirmDialog = new HintDialog(mContext, new CommonListener.IOnHintDialogCallBack() {

                @Override
                public void onHintConfirm(boolean confirm) {
                    DownloadDialog dialog = new DownloadDialog(mContext,
                            mUpdateInfo.downloadUrl);
                    dialog.show();
                    mConfirmDialog = null;
                }

                @Override
                public void onHintOnceAgain(boolean onceAgain) {
                }
            });
            mConfirmDialog.setOwnerActivity(mContext);
        }

        mConfirmDialog.show();

        // A focusVersion above 2 leaves the first button label empty. Otherwise updateVersion must
        // exceed 2 for the two-button form; at 2 or below there is no update, and the dialog is
        // closed again before it shows anything.
        if (2 < mUpdateInfo.focusVersion) {
            mConfirmDialog.setButtonText("", "立即更新");
        } else if (2 >= mUpdateInfo.updateVersion) {
            mConfirmDialog.dismiss();
            return;
        } else {
            mConfirmDialog.setButtonText("下次再说", "立即更新");
        }

        mConfirmDialog.setCanceledOnTouchOutside(false);
        mConfirmDialog.setContent(mUpdateInfo.remark);
        mConfirmDialog.setTitle("发现新版本");
    }
}
