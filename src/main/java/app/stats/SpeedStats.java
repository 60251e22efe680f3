package app.stats;

/**
 * Remembers the last playback speed chosen for audio (media type 0) and video (1).
 */
public class SpeedStats {

    private static final SpeedStats INSTANCE = new SpeedStats();

    private final float[] speeds = {1f, 1f};

    private SpeedStats() {
    }

    public static SpeedStats getInstance() {
        return INSTANCE;
    }

    public void record(int mediaType, float speed) {
        speeds[mediaType] = speed;
    }

    public float getSpeed(int mediaType) {
        return speeds[mediaType];
    }
}
