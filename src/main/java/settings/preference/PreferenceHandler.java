package settings.preference;

import com.prisario.music.activity.base.BaseActivity;

import theme.Theme;

/**
 * Base class for handling a preference section in the settings screen.
 * Subclasses encapsulate the view references, event handling, and lifecycle
 * logic for a group of related settings.
 */
public abstract class PreferenceHandler {
    protected final BaseActivity activity;

    public PreferenceHandler(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Every hook is a no-op, so subclasses override only the ones they need.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onEvent(Object event) {
    }

    public void onThemeChanged(Theme theme) {
    }
}
