package app.base;

import theme.Theme;

/**
 * A screen (or view) that the music player tells of theme changes and of its own events.
 */
public interface ActivityListener {
    void onThemeChanged(Theme theme);

    void onCustomEvent(Object event);
}
