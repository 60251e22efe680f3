/*
 * Root layout that watches each touch passing through the desktop lyrics window without consuming
 * it. A press removes the DeskLrcController's pending callback from rootView, and a release or
 * cancel posts it again 5000 ms later. A quick release whose Y lies outside this view's height
 * also hides the control bar if it is showing. The listener is cast to DeskLrcController, which is
 * itself the Runnable posted on rootView.
 */
package com.prisario.music.model.lrc.desk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import free.online.hd.video.player.R;

/**
 * Root-level layout for the desktop lyrics window.
 * Responsibilities:
 * 1. Dispatch touch events to the action listener
 * 2. Auto-hide control after 5 seconds timeout (handled by listener)
 * 3. Hide control when touching outside
 */
public class DeskLrcRootLayout extends LinearLayout {

    public OnActionListener actionListener;
    public long touchDownTime;

    public DeskLrcRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeskLrcRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Y is relative to this view, so a value below 0 or above getHeight() means the touch is
        // outside its bounds.
        float y = event.getY();
        if (actionListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownTime = System.currentTimeMillis();
                    // Cancel auto-hide when touching
                    DeskLrcController controller = (DeskLrcController) actionListener;
                    // The controller is removed as the same Runnable instance that postDelayed
                    // uses below, which cancels any countdown still pending.
                    controller.rootView.removeCallbacks(controller);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Restart auto-hide countdown
                    DeskLrcController controller = (DeskLrcController) actionListener;
                    controller.rootView.postDelayed(controller, 5000L);
                    // Example: a release at y = -12 within 150 ms of the press counts as an
                    // outside tap, while the same release after 300 ms does not.
                    if ((y < 0 || y > getHeight()) && System.currentTimeMillis() - touchDownTime < 230) {
                        // Tap outside lyrics area: hide control
                        DeskLrcController outsideController = (DeskLrcController) actionListener;
                        if (outsideController.rootView.findViewById(R.id.desk_lrc_top).getVisibility() == VISIBLE) {
                            outsideController.setControlVisible(false);
                        }
                    }
                    break;
                }
            }
        }
        // Every event still goes through normal dispatch, so children such as DeskLrcDragLayout
        // receive the same touches.
        return super.dispatchTouchEvent(event);
    }
}
