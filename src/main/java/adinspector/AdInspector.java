package adinspector;

/**
 * Counts the quick taps that open the ad test screen in debug builds.
 */
public class AdInspector {
    private static final AdInspector INSTANCE = new AdInspector();

    /** Time of the last counted tap (elapsed realtime, ms). */
    public long lastClickTime;
    /** Taps counted so far in the current run. */
    public int clickCount;

    public static AdInspector getInstance() {
        return INSTANCE;
    }
}
