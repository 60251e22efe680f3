/*
 * Turns raw touch events on the floating window into drag, pinch-scale, tap and lifecycle
 * callbacks on a GestureCallback. Single-finger moves report per-event deltas in screen
 * coordinates. Once a second pointer goes down, the gesture counts as a pinch until the last
 * finger lifts, and two-finger moves report scaled changes in finger distance. All gesture state
 * lives in fields, and ACTION_DOWN resets the drag part of it.
 */
package com.prisario.mediaplayer.player.floating;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.util.Logger;

public class FloatingGestureListener implements View.OnTouchListener {

    /**
     * Screen coordinates from the previous event; drag deltas are measured against these, not
     * against the down point.
     */
    private float lastRawX, lastRawY;
    private float downRawX, downRawY;
    private float touchSlop;
    /**
     * Set by a second pointer and cleared only on ACTION_UP, so after a pinch the remaining finger
     * neither drags nor counts as a tap.
     */
    private boolean pinching;
    private boolean moved;
    /**
     * Zero means there is no baseline yet, so the first two-finger move only records a distance.
     */
    private float lastPinchDistance = 0;
    private GestureCallback callback;
    private long downTime;

    public FloatingGestureListener(GestureCallback callback) {
        this.callback = callback;
    }

    /**
     * Euclidean distance between the first two pointers; the opposite sign order of dx and dy does
     * not matter because both are squared. The event must hold at least two pointers.
     */
    public static float getPinchDistance(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.callback.onTouchStart();
                lastRawX = motionEvent.getRawX();
                lastRawY = motionEvent.getRawY();
                downRawX = lastRawX;
                downRawY = lastRawY;
                downTime = System.currentTimeMillis();
                // Computed once, on the first down, because a view context is needed; the value is
                // never below 5 px.
                if (touchSlop == 0) {
                    int scaledTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (Logger.DEBUG) {
                        Log.e("VideoFloatingSize", "touchSlop:" + scaledTouchSlop);
                    }
                    touchSlop = (float) Math.max(5, scaledTouchSlop);
                }
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX;
                float rawY;
                int tx;
                int ty;
                if (motionEvent.getPointerCount() == 2) {
                    float currentPinchDistance = getPinchDistance(motionEvent);
                    float distanceDiff = currentPinchDistance - lastPinchDistance;
                    if (lastPinchDistance != 0) {
                        // Example: the distance grows from 200 to 215 px, so diff is 15 and
                        // (int)(15 * 0.8) = 12 is reported; fingers moving together give negative
                        // values.
                        callback.onScale((int) ((1 * distanceDiff) * 0.8f));
                    }
                    lastPinchDistance = currentPinchDistance;
                } else if (!pinching) {
                    rawX = motionEvent.getRawX();
                    rawY = motionEvent.getRawY();
                    tx = (int) (rawX - lastRawX);
                    ty = (int) (rawY - lastRawY);
                    // Fires on every move event once 100 ms have passed since the down, not just
                    // once per gesture.
                    if (System.currentTimeMillis() - downTime > 100) {
                        callback.onMoveStart();
                    }
                    lastRawX = rawX;
                    lastRawY = rawY;

                    if (!moved) {
                        moved = true;
                    }

                    callback.onDrag(view, tx, ty);

                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Clearing the baseline makes the next pinch start fresh instead of jumping by the
                // gap between two unrelated finger pairs.
                lastPinchDistance = 0;
                break;
            case MotionEvent.ACTION_UP:
                callback.onTouchEnd();
                downTime = System.currentTimeMillis();
                if (pinching) {
                    pinching = false;
                } else if (System.currentTimeMillis() - downTime < 100 && (Math.abs(motionEvent.getRawX() - downRawX) < 10 && Math.abs(motionEvent.getRawY() - downRawY) < 10)) {
                    callback.onClick(view);
                }
                break;
        }
        // Always consumes the event so that the rest of the gesture keeps arriving here.
        return true;
    }

    public interface GestureCallback {
        /**
         * dx and dy are the drag deltas in raw pixels.
         */
        void onDrag(View view, int dx, int dy);

        void onTouchStart();

        void onTouchEnd();

        void onMoveStart();

        void onClick(View view);

        /**
         * Receives 0.8 times the change in finger distance in pixels, positive when the fingers
         * spread apart.
         */
        void onScale(int i);
    }
}
