package com.prisario.music.view.viewpager;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a {@link LoopViewPager}. Pages are held by {@link PageHolder}s that are reused:
 * a holder leaving the pager is cached, and the next page shown takes a cached holder (or a new
 * one from createHolder) and is bound through updateItem when needsUpdate says so.
 */
public abstract class LoopPagerAdapter {

    /** One page: its view and the item position it shows. */
    public static class PageHolder {
        public final View itemView;
        private int position;

        public PageHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<PageHolder> activeHolders = new ArrayList<>();
    private final List<PageHolder> cachedHolders = new ArrayList<>();
    private Runnable changeObserver;

    /** The number of items (not of pages, which repeat while looping). */
    public abstract int getCount();

    public abstract PageHolder createHolder(int position);

    /** Whether the holder shows something other than the item at its position. */
    public abstract boolean needsUpdate(PageHolder holder);

    /** Binds the holder to the item at its position. */
    public abstract void updateItem(PageHolder holder);

    /** The holders of the pages in the pager now. */
    public List<PageHolder> getActiveHolders() {
        return activeHolders;
    }

    /** The holders kept for reuse. */
    public List<PageHolder> getCachedHolders() {
        return cachedHolders;
    }

    /** Rebinds the pages after the items changed. */
    public void notifyDataChanged() {
        if (changeObserver != null) {
            changeObserver.run();
        }
    }

    void setChangeObserver(Runnable changeObserver) {
        this.changeObserver = changeObserver;
    }

    PageHolder obtainHolder(int position) {
        PageHolder holder = cachedHolders.isEmpty() ? createHolder(position) : cachedHolders.remove(cachedHolders.size() - 1);
        holder.position = position;
        if (needsUpdate(holder)) {
            updateItem(holder);
        }
        activeHolders.add(holder);
        return holder;
    }

    void recycleHolder(PageHolder holder) {
        activeHolders.remove(holder);
        cachedHolders.add(holder);
    }
}
