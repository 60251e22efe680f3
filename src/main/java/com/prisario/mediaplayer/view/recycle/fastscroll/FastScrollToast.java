package com.prisario.mediaplayer.view.recycle.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

/**
 * The section bubble shown beside the fast-scroll thumb while it is dragged: the section name in a
 * rounded box, left of the thumb (right of it in RTL).
 */
public class FastScrollToast {
    private final FastScrollRecyclerView recyclerView;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final RectF bubbleRect = new RectF();
    private String text;
    private boolean showing;
    private int thumbY;
    /**
     * Padding around the text.
     */
    private int size;
    /**
     * Gap between the bubble and the thumb.
     */
    private int offset;
    /**
     * 0 centres the bubble on the thumb, any other value aligns its top with the thumb's top.
     */
    private int gravity;

    public FastScrollToast(Context context, FastScrollRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void draw(Canvas canvas) {
        if (!showing || TextUtils.isEmpty(text)) {
            return;
        }
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float width = textBounds.width() + size * 2;
        float height = textBounds.height() + size * 2;
        int thumbWidth = recyclerView.getFastScroller().getThumbWidth();
        int thumbHeight = recyclerView.getFastScroller().getThumbHeight();
        float top = gravity == 0 ? thumbY + (thumbHeight - height) / 2 : thumbY;
        // Kept inside the list vertically.
        top = Math.max(0, Math.min(recyclerView.getHeight() - height, top));
        float left = recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? thumbWidth + offset
                : recyclerView.getWidth() - thumbWidth - offset - width;
        bubbleRect.set(left, top, left + width, top + height);
        float radius = height / 2;
        canvas.drawRoundRect(bubbleRect, radius, radius, backgroundPaint);
        canvas.drawText(text, bubbleRect.left + size - textBounds.left,
                bubbleRect.top + size - textBounds.top, textPaint);
    }

    public void setShowing(boolean showing) {
        if (this.showing != showing) {
            this.showing = showing;
            recyclerView.invalidate();
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbY(int thumbY) {
        this.thumbY = thumbY;
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * Size in pixels.
     */
    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }
}
