package theme;

/**
 * The app's colour themes, as dialogs and screens read their colours.
 */
public interface ThemeColorSource extends Theme {

    /** The colour of secondary text beside a title. */
    default int getExtraTextColor() {
        return getSecondaryTextColor();
    }
}
