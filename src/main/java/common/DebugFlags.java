package common;

/**
 * Debug switches of the ad and test screens; off in the release build.
 */
public final class DebugFlags {

    public static final boolean DEBUG = false;

    /** Same as {@link #DEBUG}. */
    public static final boolean debugEnabled = DEBUG;

    private DebugFlags() {
    }
}
