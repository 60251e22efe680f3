/*
 * Holds one shared NotchManager, created with the class, which hands out a single NotchInfo for
 * cutout checks.
 */
package notch;

/**
 * Gives the screen's notch information.
 */
public class NotchManager {

    private static final NotchManager INSTANCE = new NotchManager();

    private final NotchInfo notchInfo = new NotchInfo();

    private NotchManager() {
    }

    public static NotchManager getInstance() {
        return INSTANCE;
    }

    public NotchInfo getNotchInfo() {
        return notchInfo;
    }
}
