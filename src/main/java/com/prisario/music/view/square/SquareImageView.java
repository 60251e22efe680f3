package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width by a ratio (square_ratio, or setRatio). With no
 * ratio it measures like a plain image view.
 */
public class SquareImageView extends AppCompatImageView {

    private SquareHelper.Measurer square;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareHelper.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] specs = square.measure(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(specs[0], specs[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Height = width * ratio.
     */
    public void setRatio(float ratio) {
        square = SquareHelper.ratio(0, ratio);
        requestLayout();
    }
}
