package com.prisario.mediaplayer.view.recycle.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with a draggable fast-scroll thumb (FastScroller) on its trailing edge. Dragging
 * the thumb scrolls to the matching share of the list and shows the section name the adapter
 * gives, when it is a SectionedAdapter.
 */
public class FastScrollRecyclerView extends RecyclerView {
    private final FastScroller fastScroller;
    private boolean fastScrollEnabled = true;

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fastScroller = new FastScroller(context, this, attrs);
    }

    public FastScroller getFastScroller() {
        return fastScroller;
    }

    /** Shows or hides the fast-scroll thumb; a hidden thumb takes no touches. */
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        invalidate();
    }

    /** The listener is told when a drag of the thumb starts and ends. */
    public void setOnFastTouchListener(final OnFastTouchListener listener) {
        fastScroller.setDragListener(listener == null ? null : new OnDragListener() {
            @Override
            public void onDragStart() {
                listener.onFastScrollStart();
            }

            @Override
            public void onDragEnd() {
                listener.onFastScrollEnd();
            }
        });
    }

    /**
     * True when the linear layout manager lays the items out from the end.
     */
    public boolean isReverseLayout() {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout();
    }

    /**
     * Scrolls to the item at the given share (0..1) of the list and returns its section name, or
     * "" when the adapter gives none.
     */
    public String getSectionName(float proportion) {
        Adapter<?> adapter = getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        if (itemCount == 0) {
            return "";
        }
        int position = Math.min(itemCount - 1, (int) (proportion * itemCount));
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        if (adapter instanceof SectionedAdapter) {
            String name = ((SectionedAdapter) adapter).getSectionName(position);
            return name == null ? "" : name;
        }
        return "";
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        if (!fastScrollEnabled) {
            return;
        }
        updateThumbPosition();
        fastScroller.draw(c);
    }

    /**
     * Places the thumb on the trailing edge at the list's current scroll share.
     */
    private void updateThumbPosition() {
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range <= 0) {
            fastScroller.setThumbPosition(-1, -1);
            return;
        }
        float proportion = (float) computeVerticalScrollOffset() / range;
        if (isReverseLayout()) {
            proportion = 1f - proportion;
        }
        int y = (int) (Math.max(0f, Math.min(1f, proportion)) * (getHeight() - fastScroller.getThumbHeight()));
        int x = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 0 : getWidth() - fastScroller.getThumbWidth();
        fastScroller.setThumbPosition(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (fastScrollEnabled && fastScroller.isShowing()) {
            fastScroller.onTouchEvent(e);
            if (fastScroller.isDragging()) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (fastScroller.isDragging()) {
            fastScroller.onTouchEvent(e);
            return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Told when a drag of the thumb starts and when the finger lifts.
     */
    public interface OnDragListener {
        void onDragStart();

        void onDragEnd();
    }

    /**
     * Told when the user starts and stops dragging the fast-scroll thumb, e.g. to keep a parent
     * from taking the gesture meanwhile.
     */
    public interface OnFastTouchListener {
        default void onFastScrollStart() {
        }

        default void onFastScrollEnd() {
        }
    }

    /**
     * An adapter that names the section of each position, shown in the bubble.
     */
    public interface SectionedAdapter {
        String getSectionName(int position);
    }
}
