/*
 * Layout that turns vertical finger movement into moves of the desktop lyrics window, and short
 * taps into toggling its control bar. onTouchEvent follows raw screen Y through a gesture. The
 * first move beyond the system touch slop starts a drag, each later move passes its Y delta to the
 * listener's moveBy, and a release without a drag within 230 ms counts as a tap. The listener is
 * cast to DeskLrcController; with no listener set, the view falls back to default touch handling.
 */
package com.prisario.music.model.lrc.desk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import free.online.hd.video.player.R;

public class DeskLrcDragLayout extends LinearLayout {

    public OnTouchAndClickListener touchListener;

    public long touchDownTime;
    public final int touchSlop;
    public boolean isDragging;
    public float lastRawY;

    public DeskLrcDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeskLrcDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The scaled touch slop is the device-specific distance in pixels a finger must travel
        // before movement counts as a drag.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTouchAndClickListener(OnTouchAndClickListener listener) {
        this.touchListener = listener;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (touchListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press resets the drag flag and records the time and raw Y that the move and
                // tap checks measure from.
                touchDownTime = System.currentTimeMillis();
                isDragging = false;
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used because moveBy shifts the window, which would skew
                // coordinates relative to this view.
                float y = event.getRawY();
                float dy = y - lastRawY;
                if (isDragging) {
                    lastRawY = y;
                    ((DeskLrcController) touchListener).moveBy((int) dy, true);
                } else if (Math.abs(dy) > touchSlop) {
                    isDragging = true;
                    lastRawY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release or cancel during a drag, the last delta is applied so any movement
                // since the final MOVE is not lost.
                if (isDragging) {
                    float y2 = event.getRawY();
                    float dy2 = y2 - lastRawY;
                    lastRawY = y2;
                    ((DeskLrcController) touchListener).moveBy((int) dy2, true);
                } else if (System.currentTimeMillis() - touchDownTime < 230) {
                    // A short tap toggles the control bar
                    DeskLrcController listener = (DeskLrcController) touchListener;
                    if (listener.rootView.findViewById(R.id.desk_lrc_top).getVisibility() == VISIBLE) {
                        listener.setControlVisible(false);
                    } else {
                        listener.setControlVisible(true);
                    }
                }
                break;
        }
        // Returns true while a listener is set, so this view keeps receiving the rest of each
        // gesture.
        return true;
    }
}
