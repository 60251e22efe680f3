package skin;

import theme.Theme;

/**
 * Creates, stores and applies the app's theme for {@link theme.ThemeManager}.
 */
public interface ThemeFactory {

    /** The default styling of tagged views, used when the caller's listener leaves a view. */
    SkinChangeListener getViewThemer();

    void applyTheme(Theme theme);

    Theme getCurrentTheme();
}
