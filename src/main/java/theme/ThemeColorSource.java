package theme;

/**
 * The app's colour themes, as dialogs and screens read their colours.
 */
public interface ThemeColorSource extends Theme {
}
