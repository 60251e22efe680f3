package graphics;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Drawable helpers.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** Loads a drawable resource, vector drawables included. */
    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * A filled rectangle of the colour with corners of the radius in pixels.
     */
    public static Drawable createRoundDrawable(int radius, int color) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Like {@link #createRoundDrawable(int, int)}, outlined with a stroke of the width (pixels)
     * and stroke colour.
     */
    public static Drawable createRoundDrawable(int radius, int strokeWidth, int strokeColor, int color) {
        android.graphics.drawable.GradientDrawable drawable = (android.graphics.drawable.GradientDrawable) createRoundDrawable(radius, color);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** Tints the drawable (it is made mutable first) with the colours of the states. */
    public static void tint(Drawable drawable, android.content.res.ColorStateList tint) {
        drawable.mutate().setTintList(tint);
    }
}
