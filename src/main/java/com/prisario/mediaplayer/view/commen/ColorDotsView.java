/*
 * Builds a horizontal row of round dot views, one for each colour from colors(), and tags each dot
 * with its colour. A tap calls setColor, which redraws every dot, then notifyColor, which hands
 * the colour to the subclass. colors() runs inside this constructor before subclass fields are
 * set, so an override must not depend on instance fields; the overrides shown return static
 * arrays.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A scrollable row of colour dots with one selected; subclasses report the picked colour.
 */
abstract class ColorDotsView extends HorizontalScrollView {

    static final int[] COLORS = {Color.WHITE, 0xFFFFEB3B, 0xFFFF9800, 0xFFF44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF9E9E9E, Color.BLACK};

    private final LinearLayout row;

    ColorDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes only one direct child, so the dots go into this row.
        addView(row);
        for (int color : colors()) {
            row.addView(createDot(context, color));
        }
    }

    /**
     * The colours offered, in order.
     */
    protected int[] colors() {
        return COLORS;
    }

    private View createDot(Context context, final int color) {
        // 28 dp in pixels, with a margin of a quarter of that; for example, a density of 3 gives
        // 84 px dots with 21 px margins.
        int size = Math.round(28 * context.getResources().getDisplayMetrics().density);
        int margin = size / 4;
        View dot = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        dot.setLayoutParams(params);
        // The tag carries the colour, so setColor can match dots without a separate list.
        dot.setTag(color);
        dot.setBackground(createDotDrawable(color, false));
        dot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the subclass is notified.
                setColor(color);
                notifyColor(color);
            }
        });
        return dot;
    }

    static GradientDrawable createDotDrawable(int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // Stroke widths are raw pixels; the selected dot gets a thicker, opaque white ring.
        drawable.setStroke(selected ? 6 : 2, selected ? 0xFFFFFFFF : 0x66FFFFFF);
        return drawable;
    }

    /**
     * Hands the picked colour to the listener.
     */
    protected abstract void notifyColor(int color);

    /**
     * Marks the dot of that colour as selected.
     */
    public void setColor(int color) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View dot = row.getChildAt(i);
            // An exact int match: a colour missing from the row selects no dot, and a repeated
            // colour selects every copy.
            boolean selected = ((Integer) dot.getTag()) == color;
            dot.setSelected(selected);
            dot.setBackground(createDotDrawable((Integer) dot.getTag(), selected));
        }
    }
}
