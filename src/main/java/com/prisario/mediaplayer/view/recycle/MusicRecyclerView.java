package com.prisario.mediaplayer.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollRecyclerView;

/**
 * The app's list view: a fast-scroll RecyclerView that can show an empty view in its place while
 * the adapter has no items.
 */
public class MusicRecyclerView extends FastScrollRecyclerView {

    private View emptyView;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    /** The view shown instead of the list while the adapter is empty; null shows none. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    /** Draws the fast-scroll thumb with the given drawable resource. */
    public void setScrollBarIcon(int resId) {
        getFastScroller().setThumbDrawable(resId);
    }
}
