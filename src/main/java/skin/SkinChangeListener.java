package skin;

import android.view.View;

import theme.Theme;

/**
 * Styles a tagged view for a theme. Returns true when it handled the view, false to leave it to
 * the factory's default view themer.
 */
public interface SkinChangeListener {
    boolean applyTheme(Theme theme, Object tag, View view);
}
