package com.lb.library;

import android.content.Context;
import android.util.TypedValue;

/**
 * Conversions from dp and sp to pixels.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** dp to pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Same as {@link #dp2px(Context, float)}. */
    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** Same as {@link #dp2px(Context, float)}. */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** Same as {@link #dp2px(Context, float)}. */
    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** dp to a pixel size: rounded, at least 1 for a non-zero dp (as for a view dimension). */
    public static int dpToPxSize(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        int size = (int) (px >= 0 ? px + 0.5f : px - 0.5f);
        if (size != 0 || px == 0) {
            return size;
        }
        return px > 0 ? 1 : -1;
    }

    /** sp to pixels, rounded. */
    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
