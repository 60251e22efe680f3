package config;

/**
 * Build-wide behaviour switches.
 */
public final class DeviceConfig {

    /**
     * The classic floating video window: it stays inside the screen and shows no drag-to-close
     * tip. This build uses the newer window, which can be dragged down into a close zone.
     */
    public static final boolean classicMode = false;

    private DeviceConfig() {
    }
}
