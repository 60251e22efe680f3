package com.prisario.base.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes the touches on a view, so they do not fall through to what lies behind it.
 */
public class BlockTouchListener implements View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
