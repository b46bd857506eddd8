/*
 * Dialog with the default theme that only inflates dialog_save_voice in its constructor; it adds
 * no listeners or behaviour.
 */
package com.zenvafen.elves.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zenvafen.elves.R;

public class VoiceEditDialog extends Dialog {
    public VoiceEditDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_save_voice);
    }
}
