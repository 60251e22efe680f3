package app.helper;

/**
 * Remembers that the video cutter was opened from the main video list.
 */
public final class VideoCutFlag {
    private static volatile boolean set;

    private VideoCutFlag() {
    }

    public static void set(boolean value) {
        set = value;
    }
}
