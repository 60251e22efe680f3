package app.media;

/**
 * Throttles repeated clicks within one second.
 */
public class ClickGuard {

    private static long lastClickTime;

    /**
     * After the first call, a call passes only if 1000 ms have elapsed since the last call that
     * passed or was rejected.
     */
    public static boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = time;
            return true;
        }
        long timD = time - lastClickTime;
        if (timD >= 1000) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** Same as {@link #isClickAllowed()}. */
    public static boolean check() {
        return isClickAllowed();
    }
}
