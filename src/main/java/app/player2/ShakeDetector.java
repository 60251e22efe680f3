package app.player2;

/**
 * Detects shaking of the device to change the track. The sensitivity is a level from 0 to 1; a
 * shake is an acceleration above the threshold, from 1400 at level 0 down to 800 at level 1.
 */
public class ShakeDetector {
    private static final ShakeDetector INSTANCE = new ShakeDetector();

    /**
     * The acceleration a shake must pass.
     */
    public float threshold = 1100f;

    public static ShakeDetector getInstance() {
        return INSTANCE;
    }

    public void setSensitivity(float level) {
        threshold = 1400f + (800f - 1400f) * level;
    }
}
