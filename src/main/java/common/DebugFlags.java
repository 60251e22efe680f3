package common;

/**
 * Debug switches of the ad and test screens; off in the release build.
 */
public final class DebugFlags {

    public static final boolean DEBUG = false;

    /** Starts as {@link #DEBUG}; a debug run turns it on (it opens the ad test screen). */
    public static boolean debugEnabled = DEBUG;

    private DebugFlags() {
    }
}
