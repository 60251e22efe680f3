package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

/**
 * Null-safe view helpers.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void setBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /** Same as {@link #setBackground(View, Drawable)}, for a background drawn in a tint. */
    public static void setBackgroundTint(View view, Drawable background) {
        setBackground(view, background);
    }

    /** Tints the view's background with the colour. */
    public static void setTintColor(View view, int color) {
        if (view != null) {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }

    /** Runs the task from the view's message queue. */
    public static void post(View view, Runnable task) {
        if (view != null) {
            view.post(task);
        }
    }

    /** Marks the view (a toggle) selected or not. */
    public static void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    /** Shows a switch image as on (selected) or off. */
    public static void setSwitchState(ImageView view, boolean on) {
        view.setSelected(on);
    }

    /** Gives a picture the shared card look: corners rounded by 8 dp. */
    public static void applyStyle(ImageView view) {
        final float radius = 8 * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View v, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Enables or disables the view and everything inside it.
     */
    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Shows the view, or makes it gone. */
    public static void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Makes the view gone, or shows it. */
    public static void setViewGone(View view, boolean gone) {
        setViewVisible(view, !gone);
    }
}
