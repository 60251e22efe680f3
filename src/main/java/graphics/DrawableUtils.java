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
}
