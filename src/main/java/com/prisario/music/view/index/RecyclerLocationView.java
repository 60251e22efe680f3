/*
 * An image button that appears while an attached RecyclerView scrolls and, when tapped, jumps that
 * list to a stored position. attach registers one scroll listener on the list and detach removes
 * it. Any non-idle scroll state asks to show the button, and updateVisibility shows it only when
 * allowShown is set, a position of 0 or more is stored and a list is attached. A tap scrolls the
 * list and hides the button, so setPosition and setAllowShown(true) must come before a scroll for
 * the button to appear.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The "locate" button of a list: it shows while the attached list scrolls, if allowed and a
 * position is set, and a tap scrolls the list to that position (the playing item).
 */
public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * -1 means no target; updateVisibility and onClick both treat any negative value as none.
     */
    private int position = -1;
    private boolean allowShown;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The button shows on dragging or settling but is not hidden on idle, so it stays
            // after scrolling stops until it is tapped, detached or disallowed.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                updateVisibility(true);
            }
        }
    };

    public RecyclerLocationView(Context context) {
        this(context, null);
    }

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void attach(RecyclerView recyclerView) {
        // Detaching the previous list first keeps the listener on at most one list; detach also
        // hides the button when that list was the attached one.
        detach(this.recyclerView);
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void detach(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // Removing the listener from a list other than the attached one leaves the current
        // attachment and visibility as they are.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
            updateVisibility(false);
        }
    }

    /** The list the view is attached to; null when detached. */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The list position to scroll to; -1 for none. */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        // Allowing again does not show the button at once; it waits for the next scroll.
        if (!allowShown) {
            updateVisibility(false);
        }
    }

    private void updateVisibility(boolean show) {
        setVisibility(show && allowShown && position >= 0 && recyclerView != null ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (recyclerView == null || position < 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With a LinearLayoutManager the target row is put at the top with offset 0; other
        // managers only scroll it into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        // Hidden after the jump; the next scroll can show it again.
        updateVisibility(false);
    }
}
