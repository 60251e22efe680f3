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

    /** True for a light background with dark text. */
    boolean isLightTheme();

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

    boolean isNightMode();
}
