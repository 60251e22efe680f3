package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * 垂直方向GridLayoutManager
 */
public class OffsetGridLayoutManager extends GridLayoutManager {

    /**
     * Keys are adapter positions laid out so far; values are their heights in px.
     */
    public HashMap<Integer, Integer> childHeights;

    public OffsetGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        childHeights = new HashMap<>();
    }

    public OffsetGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        childHeights = new HashMap<>();
    }

    /**
     * Offset is the sum of the stored heights of the rows before the first visible position (each
     * row counted once, by the item that starts it), plus how far that item sits above the top.
     * Heights that are not stored count as 0.
     */
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        final HashMap<Integer, Integer> childHeights = this.childHeights;
        if (getChildCount() == 0) {
            return 0;
        } else

            try {
                final int firstPosition = findFirstVisibleItemPosition();
                // getY is negative when the item is partly scrolled off. For example, -30 adds 30.
                int firstPositionHeightsSum = -(int) findViewByPosition(firstPosition).getY();
                for (int i = 0; i < firstPosition; i++) {
                    if (getSpanSizeLookup().getSpanIndex(i, getSpanCount()) != 0) continue;
                    Integer height = childHeights.get(i) == null ? 0 : childHeights.get(i);
                    firstPositionHeightsSum += height;
                }

                return firstPositionHeightsSum;
            } catch (Exception e) {
                return 0;
            }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException during layout is logged and swallowed, so the layout pass
        // is skipped.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            childHeights.put(getPosition(view), view.getHeight());
        }
    }
}
