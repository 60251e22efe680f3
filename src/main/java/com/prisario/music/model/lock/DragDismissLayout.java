/*
 * Lets the user drag this layout's content to the right to dismiss it. onInterceptTouchEvent
 * watches each gesture until the finger moves sideways farther than the touch slop, then takes the
 * gesture over. onTouchEvent then shifts every child by the drag distance and, on release, either
 * reports the slide or puts the children back. downX is shared by both methods.
 */
package com.prisario.music.model.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout the user slides sideways to dismiss: its content follows the finger, and a slide past a
 * third of its width tells the listener; a shorter one springs back.
 */
public class DragDismissLayout extends FrameLayout {

    /**
     * Told when a slide went far enough to dismiss.
     */
    public interface OnSlideCompleteListener {
        void onSlideCompleted(View sourceView);
    }

    private OnSlideCompleteListener listener;
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped at zero, so a finger left of where it went down leaves the content in place:
        // with a down at 100, a finger at 60 gives 0 and one at 180 gives 80.
        float offset = Math.max(0, event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setContentOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
                // A release past a third of the width, such as more than 120 px on a 360 px
                // layout, reports the slide and leaves the content shifted; anything shorter, or
                // no listener, snaps it back.
                if (offset > getWidth() / 3f && listener != null) {
                    listener.onSlideCompleted(this);
                } else {
                    setContentOffset(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setContentOffset(0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(offset);
        }
    }
}
