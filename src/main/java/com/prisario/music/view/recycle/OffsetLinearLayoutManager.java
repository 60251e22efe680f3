package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * 垂直方向LinearLayoutManager
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {
    /**
     * Adapter position laid out so far mapped to its height in px. It is read back as heights of
     * the positions before the first visible item.
     */
    public final HashMap<Integer, Integer> childHeights = new HashMap<>();

    public OffsetLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        // With no attached children, the offset is 0.
        if (getChildCount() == 0) {
            return 0;
        }
        try {
            final int firstPosition = findFirstVisibleItemPosition();
            // A negative getY means the first visible item is partly scrolled off. Negating it
            // adds that hidden part.
            int firstPositionHeightsSum = -(int) findViewByPosition(firstPosition).getY();
            for (int i = 0; i < firstPosition; i++) {
                Integer height = childHeights.get(i);
                firstPositionHeightsSum += height == null ? 0 : height;
            }
            return firstPositionHeightsSum;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException during layout is logged and swallowed.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Refreshes stored heights for the attached children only. Other positions keep their
        // entries.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);
            childHeights.put(getPosition(view), view.getHeight());
        }
    }

}
