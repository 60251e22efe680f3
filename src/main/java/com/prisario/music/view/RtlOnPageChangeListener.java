/*
 * Each callback is dropped while the pager's suppressNotification flag is set. Otherwise positions
 * are mirrored before they reach the wrapped listener: onPageSelected uses the pager's
 * mirrorPosition, onPageScrolled rebuilds position and offset from pixels and page widths, and
 * scroll state passes through unchanged.
 */
package com.prisario.music.view;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Hands an RtlViewPager's page events to a listener in logical (mirrored) positions, and drops
 * them while the pager moves without notification.
 */
public class RtlOnPageChangeListener implements ViewPager.OnPageChangeListener {
    private final RtlViewPager viewPager;
    private final ViewPager.OnPageChangeListener listener;

    public RtlOnPageChangeListener(RtlViewPager viewPager, ViewPager.OnPageChangeListener listener) {
        this.viewPager = viewPager;
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (viewPager.suppressNotification) {
            return;
        }
        int width = viewPager.getWidth();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null && width > 0) {
            // The page left of the scroll point is the logical page to the right of it.
            int count = adapter.getCount();
            // With width 1000, pages of width 1, position 2 and 300 pixels scrolled, remaining is
            // 300. The loop steps to position 3 with remaining -700, giving a mirrored position of
            // 5 - 3 - 1 = 1 for 5 pages, 700 pixels and an offset of 0.7.
            int remainingWidth = (int) (width * (1 - adapter.getPageWidth(position))) + positionOffsetPixels;
            while (position < count && remainingWidth > 0) {
                position += 1;
                remainingWidth -= (int) (width * adapter.getPageWidth(position));
            }
            position = count - position - 1;
            positionOffsetPixels = -remainingWidth;
            positionOffset = positionOffsetPixels / (width * adapter.getPageWidth(position));
        }
        // Without an adapter or a width, the raw values are passed on unmirrored.
        listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (!viewPager.suppressNotification) {
            listener.onPageSelected(viewPager.mirrorPosition(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (!viewPager.suppressNotification) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
