/*
 * Dialog for renaming the user. The static show opens it pre-filled with the current name, and the
 * OK button posts the edited text to the server. On success the listener receives the new name and
 * the dialog closes; on failure a toast appears and the dialog stays open for another try.
 */
package com.zenvafen.elves.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.net.HttpUtil;

import java.util.HashMap;

public class NickNameDialog extends Dialog implements View.OnClickListener {
    private EditText mEdtName;
    private HttpUtil mHttpUtil;
    private CommonListener.IOnUserNameListener mUserNameListener;

    public NickNameDialog(Context context, CommonListener.IOnUserNameListener userNameListener) {
        super(context, R.style.FullDialog);
        mHttpUtil = new HttpUtil(context);
        mUserNameListener = userNameListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nick_name);
        mEdtName = findViewById(R.id.edtDialogNickname_name);
        findViewById(R.id.tvDialogNickname_ok).setOnClickListener(this);
        findViewById(R.id.ivDialogNickname_cancel).setOnClickListener(this);
    }

    public static NickNameDialog show(Context context, String name, CommonListener.IOnUserNameListener userNameListener) {
        NickNameDialog dialog = new NickNameDialog(context, userNameListener);
        // show() must run before the text is set, because showing triggers onCreate, which finds
        // mEdtName. The cursor is then moved to the end of the name.
        dialog.show();
        dialog.mEdtName.setText(name);
        Selection.setSelection(dialog.mEdtName.getText(), dialog.mEdtName.getText().toString().length());
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivDialogNickname_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tvDialogNickname_ok) {
            // The text is sent as typed, with no trimming or empty check.
            requestData(mEdtName.getText().toString());
        }
    }

    private void requestData(final String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", name);
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/user/updateUserName", params, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // The listener gets the name that was sent; the response body is not read.
                if (mUserNameListener != null) {
                    mUserNameListener.onUserNameChange(name);
                }
                dismiss();
            }

            @Override
            public void onResponseFailed(int errorCode) {
                Toast.makeText(getContext(), "昵称修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
