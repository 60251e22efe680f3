package com.prisario.music.activity.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key on a dialog (before API 33): a cancelable dialog is dismissed when the key is
 * released. The key is consumed either way.
 */
public class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    private final BaseDialog dialog;

    public DialogBackKeyListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && dialog.isCancelable()) {
            dialog.dismiss();
        }
        return true;
    }
}
