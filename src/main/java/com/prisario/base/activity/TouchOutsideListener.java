package com.prisario.base.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the area outside a dialog's content (type 0: around a bottom sheet): a cancelable
 * dialog is dismissed on the touch down.
 */
public class TouchOutsideListener implements View.OnTouchListener {
    private final BDialog<?> dialog;
    private final int type;

    public TouchOutsideListener(BDialog<?> dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (type == 0 && event.getAction() == MotionEvent.ACTION_DOWN && dialog.isCancelable()) {
            dialog.dismiss();
        }
        return true;
    }
}
