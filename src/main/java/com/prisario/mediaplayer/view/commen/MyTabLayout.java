/*
 * Passes window visibility changes to an optional callback, but only when the window becomes
 * VISIBLE. The superclass handles the change first.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that tells a callback each time its window becomes visible.
 */
public class MyTabLayout extends TabLayout {

    private OnWindowVisibilityCallback windowVisibilityCallback;

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWindowVisibilityCallback(OnWindowVisibilityCallback callback) {
        this.windowVisibilityCallback = callback;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Calls to INVISIBLE or GONE are ignored, and nothing happens while no callback is set.
        if (visibility == VISIBLE && windowVisibilityCallback != null) {
            windowVisibilityCallback.onWindowVisible();
        }
    }

    public interface OnWindowVisibilityCallback {
        void onWindowVisible();
    }
}
