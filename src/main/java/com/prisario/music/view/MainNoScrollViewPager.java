package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores all swipes and changes pages only in code, without animation.
 */
public class MainNoScrollViewPager extends ViewPager {
    public MainNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so child views receive every touch.
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Returns false so that touches reaching the pager itself do not move pages.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Routes the one-argument call to the two-argument form with smooth scrolling off, so page
        // changes jump straight to the page.
        setCurrentItem(item, false);
    }
}
