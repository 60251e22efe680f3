package com.prisario.music.view;

import android.database.DataSetObserver;

/**
 * Watches an RtlPagerAdapter: when the delegate's count changes, the pager jumps to the last
 * logical page (the leftmost page in RTL) without notifying its listeners.
 */
public class RtlPageObserver extends DataSetObserver {
    private final RtlPagerAdapter adapter;

    public RtlPageObserver(RtlPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        int newCount = adapter.delegate.getCount();
        if (newCount != adapter.lastCount) {
            RtlViewPager.jumpToItem(adapter.viewPager, Math.max(0, newCount - 1));
            adapter.lastCount = newCount;
        }
    }
}
