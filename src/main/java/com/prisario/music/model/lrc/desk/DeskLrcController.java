package com.prisario.music.model.lrc.desk;

import android.view.View;
import android.view.WindowManager;

import free.online.hd.video.player.R;

/**
 * Controls the desktop lyrics window: moves it by drags and shows or hides its control bar
 * (R.id.desk_lrc_top). As a Runnable posted on rootView it hides the controls when the 5 second
 * auto-hide runs out.
 */
public class DeskLrcController implements OnTouchAndClickListener, OnActionListener, Runnable {
    public final View rootView;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;

    public DeskLrcController(View rootView, WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
        this.rootView = rootView;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
    }

    /**
     * Moves the window down by dy pixels (up when negative); with update, the window manager
     * applies it at once.
     */
    public void moveBy(int dy, boolean update) {
        layoutParams.y += dy;
        if (update && rootView.isAttachedToWindow()) {
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    /**
     * Shown controls hide again after 5 seconds.
     */
    public void setControlVisible(boolean visible) {
        rootView.findViewById(R.id.desk_lrc_top).setVisibility(visible ? View.VISIBLE : View.GONE);
        rootView.removeCallbacks(this);
        if (visible) {
            rootView.postDelayed(this, 5000L);
        }
    }

    @Override
    public void run() {
        setControlVisible(false);
    }
}
