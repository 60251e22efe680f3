package util;

import android.content.res.ColorStateList;

/**
 * Colour state lists for selectable and disableable views.
 */
public final class ColorUtils2 {

    public static final int[] STATE_DISABLED = new int[]{-android.R.attr.state_enabled};
    public static final int[] STATE_ENABLED = new int[]{android.R.attr.state_enabled};
    /** A selected (checked-looking) view, and any other. */
    public static final int[] stateChecked = new int[]{android.R.attr.state_selected};
    public static final int[] stateUnchecked = new int[]{};
    public static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    public static final int[] STATE_DEFAULT = new int[]{};

    private ColorUtils2() {
    }

    /**
     * normalColor by default, selectedColor when selected.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_DEFAULT}, new int[]{selectedColor, normalColor});
    }

    /** Same as {@link #createSelector(android.graphics.drawable.Drawable, android.graphics.drawable.Drawable, android.graphics.drawable.Drawable)}. */
    public static android.graphics.drawable.Drawable createBackground(android.graphics.drawable.Drawable normal,
            android.graphics.drawable.Drawable selected, android.graphics.drawable.Drawable disabled) {
        return createSelector(normal, selected, disabled);
    }

    /**
     * normal by default, selected when selected, disabled (when not null) when disabled.
     */
    public static android.graphics.drawable.Drawable createSelector(android.graphics.drawable.Drawable normal,
            android.graphics.drawable.Drawable selected, android.graphics.drawable.Drawable disabled) {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        if (disabled != null) {
            drawable.addState(STATE_DISABLED, disabled);
        }
        drawable.addState(STATE_SELECTED, selected);
        drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }

    /**
     * Like {@link #createColorStateList(int, int)}, with disabledColor when disabled.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor, int disabledColor) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_SELECTED, STATE_DEFAULT},
                new int[]{disabledColor, selectedColor, normalColor});
    }

    /**
     * Same as {@link #createColorStateList(int, int)}.
     */
    public static ColorStateList blendColors(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    /**
     * enabledColor when enabled, disabledColor when disabled.
     */
    public static ColorStateList createStateColors(int enabledColor, int disabledColor) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_DEFAULT}, new int[]{disabledColor, enabledColor});
    }

    /**
     * An arrow that can't be used is disabled: normalColor then, activeColor otherwise.
     */
    public static ColorStateList createArrowTint(int normalColor, int activeColor) {
        return createStateColors(activeColor, normalColor);
    }

    /** normalColor, and pressedColor while pressed. */
    public static android.graphics.drawable.Drawable createPressedDrawable(int normalColor, int pressedColor) {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new android.graphics.drawable.ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new android.graphics.drawable.ColorDrawable(normalColor));
        return drawable;
    }

    /** disabledColor when disabled, pressedColor while pressed, normalColor otherwise. */
    public static ColorStateList createTextColor(int disabledColor, int pressedColor, int normalColor) {
        return new ColorStateList(new int[][]{STATE_DISABLED, new int[]{android.R.attr.state_pressed}, STATE_DEFAULT},
                new int[]{disabledColor, pressedColor, normalColor});
    }

    /** The first drawable normally, the second when the view is selected. */
    public static android.graphics.drawable.Drawable createStateDrawable(android.content.Context context, int[] drawableRes) {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        drawable.addState(STATE_SELECTED, androidx.core.content.ContextCompat.getDrawable(context, drawableRes[1]));
        drawable.addState(STATE_DEFAULT, androidx.core.content.ContextCompat.getDrawable(context, drawableRes[0]));
        return drawable;
    }
}
