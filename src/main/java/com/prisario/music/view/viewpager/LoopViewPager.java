/*
 * Wraps a LoopPagerAdapter in a platform PagerAdapter whose page count is the item count times
 * LOOPS when there are two or more items, so pages repeat the items and page p shows item p %
 * count. One listener on the base pager turns page numbers into item numbers for the registered
 * listeners, and it tracks whether a drag is under way, which it reports as byUser. setAdapter
 * must come before setCurrentItem can map items into the loop. The source adapter's
 * notifyDataChanged reaches the pager through the change observer set there.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that wraps around: with more than one item, swiping past the last page shows the
 * first again (and the other way). Listeners get item positions and whether the user swiped.
 */
public class LoopViewPager extends ViewPager {
    /**
     * Copies of the item list laid out as pages; 5 items give 1000 pages.
     */
    private static final int LOOPS = 200;

    /** Hears page changes in item positions. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** byUser is true when a swipe, not setCurrentItem, selected the page. */
        void onPageSelected(int position, boolean byUser);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private LoopPagerAdapter loopAdapter;
    /**
     * Set on a drag and cleared on idle or by setCurrentItem, so a page selected while settling
     * after a fling still counts as chosen by the user.
     */
    private boolean dragging;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener listener : listeners) {
                    listener.onPageScrolled(toItem(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener listener : listeners) {
                    // byUser is whatever dragging holds when the base pager reports the selection.
                    listener.onPageSelected(toItem(position), dragging);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    dragging = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    dragging = false;
                }
                for (OnPageChangeListener listener : listeners) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Listeners go into this list, not onto the base pager, so they receive item positions.
     */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        loopAdapter = adapter;
        final LoopAdapter pagerAdapter = new LoopAdapter();
        // notifyDataChanged on the source runs this observer, which makes the pager query counts
        // and item positions again.
        adapter.setChangeObserver(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.notifyDataSetChanged();
            }
        });
        super.setAdapter(pagerAdapter);
    }

    /** Shows the item; while looping, the copy nearest the middle of the loop is used. */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        dragging = false;
        // Example with 5 items: on page 503, item 2 gives cycle 100 and page 502. On pages 0 to 4
        // the cycle is 0 and is moved to 100, leaving room to swipe backwards; cycle 199, the last
        // copy, is moved to 100 as well.
        int count = loopAdapter == null ? 0 : loopAdapter.getCount();
        if (count > 1 && item >= 0) {
            int cycle = getCurrentItem() / count;
            if (cycle == 0 || cycle >= LOOPS - 1) {
                cycle = LOOPS / 2;
            }
            super.setCurrentItem(cycle * count + item, smoothScroll);
        } else {
            // With zero or one item there is no loop, and a negative item becomes 0.
            super.setCurrentItem(Math.max(item, 0), smoothScroll);
        }
    }

    private int toItem(int page) {
        int count = loopAdapter == null ? 0 : loopAdapter.getCount();
        // With no items the page number passes through unchanged.
        return count > 0 ? page % count : page;
    }

    private class LoopAdapter extends PagerAdapter {
        private final LoopPagerAdapter source = loopAdapter;
        private int knownCount = source.getCount();
        private boolean countChanged;

        @Override
        public void notifyDataSetChanged() {
            int count = source.getCount();
            // countChanged records whether the item count differs from the last notification, so
            // getItemPosition can drop every page when it does.
            countChanged = count != knownCount;
            knownCount = count;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int count = loopAdapter.getCount();
            // 3 items give 600 pages; 1 item gives 1 page and 0 items give none.
            return count > 1 ? count * LOOPS : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The holder gets the item position, not the page position.
            LoopPagerAdapter.PageHolder holder = loopAdapter.obtainHolder(toItem(position));
            container.addView(holder.itemView);
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LoopPagerAdapter.PageHolder holder = (LoopPagerAdapter.PageHolder) object;
            container.removeView(holder.itemView);
            // The holder is cached for a later instantiateItem instead of being dropped.
            source.recycleHolder(holder);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((LoopPagerAdapter.PageHolder) object).itemView == view;
        }

        @Override
        public int getItemPosition(Object object) {
            LoopPagerAdapter.PageHolder holder = (LoopPagerAdapter.PageHolder) object;
            // POSITION_NONE makes the pager destroy and re-create the page, so a change in count
            // rebuilds every page.
            if (countChanged || holder.getPosition() >= loopAdapter.getCount()) {
                return POSITION_NONE;
            }
            // With the same count, a stale page is rebound in place and kept.
            if (loopAdapter.needsUpdate(holder)) {
                loopAdapter.updateItem(holder);
            }
            return POSITION_UNCHANGED;
        }
    }
}
