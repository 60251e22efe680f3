/*
 * Turns a color resource id into its packed color int by delegating to ContextCompat.getColor with
 * the given context.
 */
package utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resource look-ups.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
