package com.prisario.music.activity.base;

import android.window.OnBackInvokedCallback;

import androidx.annotation.RequiresApi;

/**
 * The back gesture on a dialog (API 33 and later): a cancelable dialog is dismissed.
 */
@RequiresApi(33)
public class DialogBackCallback implements OnBackInvokedCallback {
    private final BaseDialog dialog;

    public DialogBackCallback(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBackInvoked() {
        if (dialog.isCancelable()) {
            dialog.dismiss();
        }
    }
}
