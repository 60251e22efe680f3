package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose measure specs come from a SquareHelper.Measurer. With no measurer it
 * measures like a plain FrameLayout.
 */
public class SquareFrameLayout extends FrameLayout {

    private SquareHelper.Measurer square;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareHelper.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            // The measurer sees the largest size the specs allow; the specs it returns feed the
            // normal pass.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] specs = square.measure(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(specs[0], specs[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSquare(SquareHelper.Measurer square) {
        this.square = square;
        requestLayout();
    }
}
