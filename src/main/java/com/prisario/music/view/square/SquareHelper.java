package com.prisario.music.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import free.online.hd.video.player.R;

/**
 * Ratio sizing for the square views: one side follows the other, scaled by a ratio.
 */
public final class SquareHelper {

    private SquareHelper() {
    }

    /**
     * Turns the size on offer into the measure specs a square view passes to its normal pass.
     */
    public interface Measurer {
        int[] measure(int width, int height);
    }

    /**
     * The square_ratio and square_mode attributes, or null when no positive ratio is given.
     */
    public static Measurer fromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareView);
        int mode = a.getInt(R.styleable.SquareView_square_mode, 0);
        float ratio = a.getFloat(R.styleable.SquareView_square_ratio, 0f);
        a.recycle();
        return ratio > 0 ? ratio(mode, ratio) : null;
    }

    /**
     * Mode 0 keeps the width and sets height = width * ratio; mode 1 keeps the height and sets
     * width = height * ratio. Both sides are measured EXACTLY.
     */
    public static Measurer ratio(final int mode, final float ratio) {
        return new Measurer() {
            @Override
            public int[] measure(int width, int height) {
                if (mode == 1) {
                    width = (int) (height * ratio);
                } else {
                    height = (int) (width * ratio);
                }
                return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
            }
        };
    }
}
