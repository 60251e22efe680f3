/*
 * Keeps ancestor views from taking a touch gesture while a horizontal drag can still scroll this
 * list, and hands the gesture back once the list cannot scroll further that way. The point where
 * the finger went down is stored on ACTION_DOWN and compared on each ACTION_MOVE against the
 * system touch slop.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {

    /**
     * System touch slop in pixels; a drag must be longer than this along x before the parent is
     * given the gesture back.
     */
    public final int touchSlop;
    public float downX = 0f;
    public float downY = 0f;

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Every new gesture first blocks all ancestors from intercepting, before its
                // direction is known.
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Acts only when the move is mostly horizontal and longer than the slop; otherwise
                // the request made on ACTION_DOWN stays in effect, including for vertical drags.
                if (dx > dy && dx > touchSlop) {
                    // downX - x is positive when the finger moves left, which checks scrolling
                    // toward the end. For example, downX 300 and x 250 give 50, so the check is
                    // for more content to the right.
                    if (canScrollHorizontally((int) (downX - ev.getX()))) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        // The list's own interception logic still decides whether it takes the event.
        return super.onInterceptTouchEvent(ev);
    }
}
