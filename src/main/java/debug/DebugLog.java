package debug;

/**
 * Switch for the app wall's debug logging, off in the shipped app.
 */
public class DebugLog {
    private static final boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isEnabled() {
        return DEBUG;
    }
}
