package util;

import android.content.res.ColorStateList;

/**
 * View states and colour lists for enabled (active) and disabled (inactive) controls.
 */
public final class SelectorUtils {

    public static final int[] STATE_ACTIVE = new int[]{android.R.attr.state_enabled};
    public static final int[] STATE_INACTIVE = new int[]{-android.R.attr.state_enabled};
    public static final int[] STATE_DEFAULT = new int[]{};

    private SelectorUtils() {
    }

    /**
     * activeColor while enabled, inactiveColor while disabled.
     */
    public static ColorStateList createColorStateList(int activeColor, int inactiveColor) {
        return new ColorStateList(new int[][]{STATE_INACTIVE, STATE_DEFAULT}, new int[]{inactiveColor, activeColor});
    }
}
