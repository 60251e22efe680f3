/*
 * A GridLayoutManager whose smoothScrollToPosition runs a linear smooth scroller that stops with
 * the target row at the top, at a fixed time per pixel.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager whose smoothScrollToPosition glides at a steady, slower speed and stops
 * with the row at the top.
 */
public class SmoothGridLayoutManager extends GridLayoutManager {

    public SmoothGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the target's top edge with the list's top, whichever way
                // the list scrolls.
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, falling as density rises: at 480 dpi each pixel takes
                // about 0.104 ms.
                return 50f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
