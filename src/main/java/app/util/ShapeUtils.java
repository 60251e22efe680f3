package app.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Shape drawables made in code.
 */
public final class ShapeUtils {

    private ShapeUtils() {
    }

    /**
     * A rounded rectangle (corner radius in pixels) filled with fillColor (0 for none) and outlined
     * strokeWidth pixels wide in strokeColor.
     */
    public static GradientDrawable createStrokeDrawable(int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
