package theme;

import skin.SkinChangeListener;

/**
 * A screen, fragment or dialog that restyles itself when the theme changes. Its tagged views are
 * offered to its own applyTheme first.
 */
public interface ThemeAware extends SkinChangeListener {

    /** Restyles the views for the theme; the default leaves them as they are. */
    default void onThemeChanged(Theme theme) {
    }
}
