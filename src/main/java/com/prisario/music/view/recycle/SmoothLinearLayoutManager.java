package com.prisario.music.view.recycle;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that can scroll to a row with an animation and can snap its list so a
 * row always rests in the middle.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {
    private boolean smoothScroll;

    public SmoothLinearLayoutManager(Context context) {
        super(context);
    }

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** Whether scrollToPositionSmoothly animates. */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /** Makes the list snap to the row nearest its middle after a fling or drag. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
    }

    /** Brings the row into view, animated when smooth scrolling is on. */
    public void scrollToPositionSmoothly(RecyclerView recyclerView, int position) {
        if (smoothScroll) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
    }
}
