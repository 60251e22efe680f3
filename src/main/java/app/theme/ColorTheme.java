/*
 * Describes a colour skin by two gradient end colours, a theme colour and a preset colour, and
 * derives the other colours and drawables from them. Lightness is decided by isLightTheme, and
 * most text, icon, divider and bar colours pick a dark or a white variant from it. Every drawable
 * is built anew on each call, and the gradient ones all run from bottom-left to top-right. The
 * type has no setter, so copyWithType is how a theme with another type is made.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.ColorUtils;

import theme.Theme;
import theme.ThemeColorSource;

/**
 * A theme made of a two-colour gradient background (left bottom to right top) and a theme colour.
 * A light gradient (the white preset) gives dark text, any other gives white text. Type 1 is the
 * day theme, 99 the night variant ({@link NightColorTheme}).
 */
public class ColorTheme implements ThemeColorSource {

    /**
     * The defaults give an all-white gradient, which counts as light.
     */
    private int leftBottomColor = 0xFFFFFFFF;
    private int rightTopColor = 0xFFFFFFFF;
    /**
     * The theme colour and the preset colour start from the same value.
     */
    private int themeColor = 0xFF0DAC08;
    private int presetColor = 0xFF0DAC08;
    private int type = 1;

    public int getLeftBottomColor() {
        return leftBottomColor;
    }

    public void setLeftBottomColor(int leftBottomColor) {
        this.leftBottomColor = leftBottomColor;
    }

    public int getRightTopColor() {
        return rightTopColor;
    }

    public void setRightTopColor(int rightTopColor) {
        this.rightTopColor = rightTopColor;
    }

    @Override
    public int getThemeColor() {
        return themeColor;
    }

    @Override
    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public int getPresetColor() {
        return presetColor;
    }

    public void setPresetColor(int presetColor) {
        this.presetColor = presetColor;
    }

    public int getType() {
        return type;
    }

    /**
     * A copy with the same colours; type 99 gives the night variant.
     */
    public ColorTheme copyWithType(int type) {
        // Only 99 yields a NightColorTheme; any other type gives a plain ColorTheme carrying that
        // number, with all four colours copied.
        ColorTheme theme = type == 99 ? new NightColorTheme() : new ColorTheme();
        theme.leftBottomColor = leftBottomColor;
        theme.rightTopColor = rightTopColor;
        theme.themeColor = themeColor;
        theme.presetColor = presetColor;
        theme.type = type;
        return theme;
    }

    public boolean isSupportedTheme(Context context) {
        // Returns true whatever the context.
        return true;
    }

    /** A coloured gradient shows through the title bar; the white theme has an opaque one. */
    public boolean isTransparent() {
        return !isLightTheme();
    }

    @Override
    public boolean isLightTheme() {
        // Both ends must have a relative luminance above 0.5, on a 0 to 1 scale. White against
        // white gives 1.0 and 1.0, so the theme is light, while one black end gives 0 and makes
        // the whole theme dark.
        return ColorUtils.calculateLuminance(leftBottomColor) > 0.5
                && ColorUtils.calculateLuminance(rightTopColor) > 0.5;
    }

    @Override
    public boolean isLight() {
        return isLightTheme();
    }

    @Override
    public boolean isDay() {
        return isLightTheme();
    }

    @Override
    public boolean isDark() {
        return !isLightTheme();
    }

    @Override
    public boolean isDarkTheme() {
        return isDark();
    }

    @Override
    public boolean isNightTheme() {
        // Always false in this class; isNightMode follows it.
        return false;
    }

    @Override
    public boolean isNightMode() {
        return isNightTheme();
    }

    public boolean isLightStatusBar() {
        return isLightTheme();
    }

    public boolean isLightNavigationBar() {
        return isLightTheme();
    }

    @Override
    public int getAccentColor() {
        return themeColor;
    }

    @Override
    public int getPrimaryColor() {
        return presetColor;
    }

    @Override
    public int getSecondaryColor() {
        return getSecondaryTextColor();
    }

    @Override
    public int getNormalColor() {
        return getSecondaryTextColor();
    }

    @Override
    public int getTextColor() {
        return isLightTheme() ? 0xFF000000 : 0xFFFFFFFF;
    }

    @Override
    public int getPrimaryTextColor() {
        return getTextColor();
    }

    @Override
    public int getSecondaryTextColor() {
        // These are black or white at reduced alpha: 0x8A is about 54 percent and 0x99 about 60
        // percent opacity.
        return isLightTheme() ? 0x8A000000 : 0x99FFFFFF;
    }

    @Override
    public int getTextColorNormal() {
        return getSecondaryTextColor();
    }

    @Override
    public int getTextColorSelected() {
        return themeColor;
    }

    @Override
    public int getTitleColor() {
        return getTextColor();
    }

    @Override
    public int getSubtitleColor() {
        return getSecondaryTextColor();
    }

    @Override
    public int getIconColor() {
        return isLightTheme() ? 0xFF404040 : 0xFFFFFFFF;
    }

    @Override
    public int getHintColor() {
        // Hints use black or white at 0x4D, about 30 percent opacity.
        return isLightTheme() ? 0x4D000000 : 0x4DFFFFFF;
    }

    @Override
    public int getHighlightColor() {
        return themeColor;
    }

    @Override
    public int getPressedColor() {
        // Pressed states and dividers share the same 0x1A overlay, about 10 percent opacity.
        return isLightTheme() ? 0x1A000000 : 0x1AFFFFFF;
    }

    @Override
    public int getDividerColor() {
        return isLightTheme() ? 0x1A000000 : 0x1AFFFFFF;
    }

    @Override
    public int getTitleBackgroundColor() {
        // 0 is fully transparent and lets the gradient show through; light themes get the blended
        // background colour instead, 0xFFFFFFFF for the default white gradient.
        return isTransparent() ? 0 : getBackgroundColor();
    }

    public int getItemTextColor() {
        return getTextColor();
    }

    public int getItemTextExtraColor() {
        return getSecondaryTextColor();
    }

    public int getItemImageBackgroundColor() {
        return isLightTheme() ? 0x0D000000 : 0x1AFFFFFF;
    }

    public int getSelectBoxColor() {
        return getSecondaryTextColor();
    }

    /** The mean of the two gradient colours. */
    @Override
    public int getBackgroundColor() {
        // Each channel is the midpoint, truncated, so 0xFF000000 and 0xFFFFFFFF give 0xFF7F7F7F.
        return ColorUtils.blendARGB(leftBottomColor, rightTopColor, 0.5f);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // BL_TR places leftBottomColor at the bottom-left corner and rightTopColor at the
        // top-right.
        return new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{leftBottomColor, rightTopColor});
    }

    /** The plain background of light themes. */
    public Drawable getLightBackground() {
        return new ColorDrawable(0xFFFAFAFA);
    }

    /** Colour themes draw a gradient, never a picture. */
    public boolean hasBackgroundImage() {
        return false;
    }

    /** The picture background; colour themes have none, so their gradient. */
    public Drawable getImageBackground() {
        return getBackgroundDrawable();
    }

    /** The gradient with its top corners rounded by radius (pixels). */
    public Drawable getRoundedBackground(int radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{leftBottomColor, rightTopColor});
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. With
        // radius 16 the top two corners are rounded by 16 px and the bottom stays square.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return drawable;
    }

    /** A preview swatch of the theme: its gradient with every corner rounded by radius (pixels). */
    public Drawable getPreviewDrawable(int radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{leftBottomColor, rightTopColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public Drawable getWindowBackground() {
        return getBackgroundDrawable();
    }

    public Drawable getMenuBackground() {
        // Menus and popups get an opaque fill instead of the gradient: white for light themes,
        // dark grey otherwise.
        return new ColorDrawable(isLightTheme() ? 0xFFFFFFFF : 0xFF303030);
    }

    public Drawable getPopupBackground() {
        return getMenuBackground();
    }

    /** Two colour themes are the same skin when their colours and type match. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ColorTheme)) {
            return false;
        }
        ColorTheme other = (ColorTheme) obj;
        // presetColor is not compared, so themes that differ only in it are equal; the instanceof
        // test also accepts subclasses.
        return leftBottomColor == other.leftBottomColor && rightTopColor == other.rightTopColor
                && themeColor == other.themeColor && type == other.type;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal themes have equal hashes.
        return java.util.Objects.hash(leftBottomColor, rightTopColor, themeColor, type);
    }
}
