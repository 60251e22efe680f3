package theme;

import android.view.View;
import android.view.ViewGroup;

import app.theme.ColorTheme;
import skin.SkinChangeListener;
import skin.ThemeFactory;

/**
 * Holds the app's theme (through its {@link ThemeFactory}) and styles view trees with it: every
 * view that carries a tag is offered first to the caller's {@link SkinChangeListener}, then, if
 * that leaves it, to the factory's view themer.
 */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    private ThemeFactory themeFactory;
    private Theme defaultTheme;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /** Called once from the Application's onCreate. */
    public void setThemeFactory(ThemeFactory themeFactory) {
        this.themeFactory = themeFactory;
    }

    public ThemeFactory getThemeFactory() {
        return themeFactory;
    }

    /** Same as {@link #getThemeFactory()}. */
    public ThemeFactory getFactory() {
        return themeFactory;
    }

    /** The current theme; the default colour theme until a factory is set. */
    public Theme getCurrentTheme() {
        if (themeFactory != null) {
            return themeFactory.getCurrentTheme();
        }
        if (defaultTheme == null) {
            defaultTheme = new ColorTheme();
        }
        return defaultTheme;
    }

    /** Same as {@link #getCurrentTheme()}. */
    public Theme getTheme() {
        return getCurrentTheme();
    }

    /** Makes the theme current; the factory stores it and tells the open screens. */
    public void setCurrentTheme(Theme theme) {
        if (themeFactory != null) {
            themeFactory.applyTheme(theme);
        } else {
            defaultTheme = theme;
        }
    }

    /** Styles the tree under root with the current theme. */
    public void applyTheme(View root) {
        applyTheme(root, getCurrentTheme(), null);
    }

    /** Same as {@link #applyTheme(View)}. */
    public void applyCurrentTheme(View root) {
        applyTheme(root);
    }

    /** Same as {@link #applyTheme(View)}. */
    public void themeViews(View root) {
        applyTheme(root);
    }

    public void applyTheme(View root, SkinChangeListener listener) {
        applyTheme(root, getCurrentTheme(), listener);
    }

    /** Same as {@link #applyTheme(View, SkinChangeListener)}. */
    public void themeViewsWith(View root, SkinChangeListener listener) {
        applyTheme(root, listener);
    }

    /** Styles a view made outside the content view (e.g. a list header) like the content view. */
    public void registerView(View root, SkinChangeListener listener) {
        applyTheme(root, listener);
    }

    /**
     * Styles root and every view below it that carries a tag.
     */
    public void applyTheme(View root, Theme theme, SkinChangeListener listener) {
        if (root == null) {
            return;
        }
        if (root.getTag() != null) {
            applyTheme(root, theme, listener, root.getTag());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme, listener);
            }
        }
    }

    /**
     * Tags the view and styles it with the current theme through the listener, e.g. one of
     * app.theme.ThemeConstants; the tag is kept, so later theme changes style it again.
     */
    public void applyTheme(View view, SkinChangeListener listener, Object tag) {
        view.setTag(tag);
        applyTheme(view, getCurrentTheme(), listener, tag);
    }

    /**
     * Styles one view for the given tag: the listener first, then the factory's view themer.
     */
    public void applyTheme(View view, Theme theme, SkinChangeListener listener, Object tag) {
        if (listener != null && listener.applyTheme(theme, tag, view)) {
            return;
        }
        if (themeFactory != null && themeFactory.getViewThemer() != null) {
            themeFactory.getViewThemer().applyTheme(theme, tag, view);
        }
    }

    /** Tags the view and styles it with the current theme (no listener). */
    public void applyTag(View view, Object tag) {
        applyTheme(view, null, tag);
    }

    /** Styles the tree under root with the current theme through the screen, when it is a listener. */
    public void applyThemeForContext(View root, android.content.Context context) {
        applyTheme(root, context instanceof SkinChangeListener ? (SkinChangeListener) context : null);
    }
}
