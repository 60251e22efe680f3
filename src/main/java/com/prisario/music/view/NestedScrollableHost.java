/*
 * Wraps one scrollable child inside a ViewPager2 and decides, for each drag, whether the child or
 * the pager gets it. On each intercept call it looks up the nearest ViewPager2 ancestor and checks
 * whether the child can scroll along that pager's axis. On ACTION_DOWN it stores the touch point
 * and blocks interception. On ACTION_MOVE past the touch slop, it lets the pager take cross-axis
 * drags, and takes along-axis drags for the child only while the child can scroll that way.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

public class NestedScrollableHost extends FrameLayout {
    public final int touchSlop;
    public float downX;
    public float downY;

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Walks up the parent chain until it finds a ViewPager2; it returns null once it reaches a
     * parent that is not a View, such as the root of the hierarchy.
     */
    public static ViewPager2 findViewPager(ViewParent view) {
        if (view instanceof View) {
            View parentView = (View) view;
            if (parentView instanceof ViewPager2) {
                return (ViewPager2) parentView;
            } else {
                return findViewPager(parentView.getParent());
            }
        }
        return null;
    }

    private View getChild() {
        // Only the first child is considered; with no children every scroll check returns false.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public final boolean canScrollOrientation(float direction, int orientation) {
        // A drag delta is mapped to the opposite scroll direction, because content moves against
        // the finger. For example, a delta of 40 (finger moving right or down) gives -1, a check
        // for scrolling toward the start.
        int scrollDirection = -(int) Math.signum(direction);
        switch (orientation) {
            case ViewPager2.ORIENTATION_HORIZONTAL:
                return getChild() != null && getChild().canScrollHorizontally(scrollDirection);
            case ViewPager2.ORIENTATION_VERTICAL:
                return getChild() != null && getChild().canScrollVertically(scrollDirection);
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewPager2 viewPager2 = findViewPager(getParent());
        if (viewPager2 != null) {
            boolean parentIsHorizontal = viewPager2.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL;
            boolean canScrollPrev = canScrollOrientation(-1f, viewPager2.getOrientation());
            boolean canScrollNext = canScrollOrientation(1f, viewPager2.getOrientation());
            // If the child cannot scroll either way along the pager's axis, this host does nothing
            // and the pager behaves normally.
            if (canScrollPrev || canScrollNext) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = ev.getX();
                    downY = ev.getY();
                    // getParent() is the immediate parent, but the disallow request is passed up
                    // the whole ancestor chain, so the pager is blocked too.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;

                    // The delta along the pager's axis is halved, so a drag counts as along-axis
                    // only when it is clearly so. For example, in a horizontal pager, dx 30 and dy
                    // 20 give 15 against 20, which is treated as a cross-axis drag.
                    float dx2 = Math.abs(dx) * ((parentIsHorizontal) ? 0.5f : 1f);
                    float dy2 = Math.abs(dy) * ((parentIsHorizontal) ? 1f : 0.5f);
                    // Nothing is decided until one weighted delta is larger than the slop; until
                    // then the block from ACTION_DOWN stays in place.
                    if (dx2 > touchSlop || dy2 > touchSlop) {
                        // True when the drag runs across the pager's axis: it is vertical in a
                        // horizontal pager, or horizontal in a vertical one. Such a drag is
                        // released to the ancestors.
                        if (parentIsHorizontal == (dy2 > dx2)) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            float direct = parentIsHorizontal ? dx : dy;
                            // An along-axis drag stays with the child only while the child can
                            // scroll that way. For example, dx -50 checks scrolling right; if the
                            // child is already at its right edge, the pager gets the drag.
                            getParent().requestDisallowInterceptTouchEvent(
                                    canScrollOrientation(direct, viewPager2.getOrientation()));
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
