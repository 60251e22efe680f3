package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The app's pull-to-refresh container. The list it watches (to tell whether a pull should
 * refresh or scroll the list up) may sit anywhere inside it, set with setScrollTarget.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private View scrollTarget;
    /** True while the list's fast-scroll thumb is held; the refresh gesture then stays off. */
    private boolean pressRecyclerThumb;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollTarget(View scrollTarget) {
        this.scrollTarget = scrollTarget;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollTarget != null) {
            return scrollTarget.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    public void setisPressRecyclerThumb(boolean pressed) {
        pressRecyclerThumb = pressed;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        return !pressRecyclerThumb && super.onInterceptTouchEvent(ev);
    }
}
