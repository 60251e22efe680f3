/*
 * A LinearLayout that can resize itself to a square. A Measurer built from the XML attributes, or
 * set later, turns the measured size into new measure specs.
 */
package com.prisario.mediaplayer.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prisario.music.view.square.SquareHelper;

public class SquareLinearLayout extends LinearLayout {

    private SquareHelper.Measurer square;

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareHelper.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            // Measures to the raw spec sizes first; getDefaultSize gives 0 for an UNSPECIFIED
            // spec. The Measurer then turns that width and height into the specs the children are
            // really measured with.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] specs = square.measure(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(specs[0], specs[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSquare(SquareHelper.Measurer square) {
        this.square = square;
    }
}
