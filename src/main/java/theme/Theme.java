package theme;

import android.graphics.drawable.Drawable;

/**
 * The app's colour theme: the theme (accent) colour, light or dark, and the colours of text, icons
 * and backgrounds derived from them.
 */
public interface Theme {

    /** The theme colour chosen by the user, used for selected and highlighted things. */
    int getThemeColor();

    void setThemeColor(int themeColor);

    /** Same as {@link #getThemeColor()}. */
    int getAccentColor();

    /** The colour of the preset the theme came from; differs from the accent once one is picked. */
    int getPrimaryColor();

    /** Colour of unselected, secondary elements. */
    int getSecondaryColor();

    /** Same as {@link #getSecondaryColor()}. */
    int getNormalColor();

    int getTextColor();

    int getPrimaryTextColor();

    int getSecondaryTextColor();

    int getTextColorNormal();

    int getTextColorSelected();

    int getTitleColor();

    int getSubtitleColor();

    int getIconColor();

    int getHintColor();

    int getHighlightColor();

    int getPressedColor();

    int getDividerColor();

    int getTitleBackgroundColor();

    int getBackgroundColor();

    Drawable getBackgroundDrawable();

    /** The colour of a selected or pressed item's background. */
    /** The start colour of the normal-state gradient; the normal colour unless a skin has one. */
    default int getNormalStart() {
        return getNormalColor();
    }

    /** The start colour of the selected-state gradient. */
    default int getSelectedStart() {
        return getSelectedColor();
    }

    /** The end colour of the selected-state gradient. */
    default int getSelectedEnd() {
        return getAccentColor();
    }

    /** The colour of outlines, such as a button's stroke. */
    default int getStrokeColor() {
        return getAccentColor();
    }

    default int getSelectedColor() {
        return getPressedColor();
    }

    /** The colour of the touch ripple on themed views. */
    default int getRippleColor() {
        return getPressedColor();
    }

    /** The status-bar colour behind the app's windows: transparent, the content shows through. */
    default int getStatusBarColor() {
        return 0;
    }

    /** True when dialogs are drawn light (white background). */
    default boolean isLightDialog() {
        return isLightTheme();
    }

    /** True when dialogs are drawn dark. */
    default boolean isDarkDialog() {
        return !isLightDialog();
    }

    /** The style resource screens are created with under this theme; 0 when it has none. */
    default int getStyleId() {
        return 0;
    }

    /** The colour behind an item's icon or cover. */
    default int getIconBackgroundColor() {
        return isLightTheme() ? 0x0D000000 : 0x1AFFFFFF;
    }

    /** The colour of content drawn on the background (icons, check boxes). */
    default int getContentColor() {
        return getTextColor();
    }

    /** The colour of a dialog's message text. */
    /**
     * The text colour of dialog content.
     */
    default int getDialogTextColor() {
        return getTextColor();
    }

    /**
     * The text colour of list rows.
     */
    default int getItemTextColor() {
        return getTextColor();
    }

    default int getMessageColor() {
        return getSecondaryTextColor();
    }

    /** The background of dialogs: rounded corners, white on light themes, dark grey otherwise. */
    default Drawable getDialogBackground() {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setColor(isLightTheme() ? 0xFFFFFFFF : 0xFF303030);
        drawable.setCornerRadius(24f);
        return drawable;
    }

    /** A colour that stands out on the theme colour: black on light themes, white otherwise. */
    default int getContrastColor() {
        return isLightTheme() ? 0xFF000000 : 0xFFFFFFFF;
    }

    /** Whether lists draw dividers between their rows. */
    default boolean hasDivider() {
        return true;
    }

    /** The theme's kind: 99 for the night theme, 1 otherwise. */
    default int getType() {
        return isNightTheme() ? 99 : 1;
    }

    /** True for a light background with dark text. */
    boolean isLightTheme();

    /** Same as {@link #isLightTheme()}. */
    default boolean isLightBackground() {
        return isLightTheme();
    }

    /** Same as {@link #isLightTheme()}. */
    boolean isLight();

    /** Same as {@link #isLightTheme()}. */
    boolean isDay();

    /** The opposite of {@link #isLightTheme()}. */
    boolean isDark();

    /** Same as {@link #isDark()}. */
    boolean isDarkTheme();

    /** True for the night variant. */
    boolean isNightTheme();

    /** The colour of a seek bar's thumb and progress: the accent colour. */
    default int getThumbColor() {
        return getAccentColor();
    }

    boolean isNightMode();
}
