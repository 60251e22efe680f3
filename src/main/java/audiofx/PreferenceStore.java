package audiofx;

/**
 * Shared state of the audio visualizer.
 */
public class PreferenceStore {

    /**
     * Receives the visualizer's captured data.
     */
    public interface DataListener {

        /**
         * Frequency and waveform data of one capture, each value from 0 to 1.
         */
        void updateBars(float[] frequencyData, float[] waveformData);

        void onVisibilityChanged(boolean visible);
    }

    private static volatile boolean playing;

    /**
     * Whether a player is playing, so the visualizer knows to capture.
     */
    public static void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

    public static boolean isPlaying() {
        return playing;
    }

    private static volatile boolean playPageResumed;
    private static volatile boolean effectActive;

    /**
     * Whether the player screen is in front, so the visualizer page may capture.
     */
    public static void setPlayPageResumed(boolean resumed) {
        playPageResumed = resumed;
    }

    /**
     * Whether the album-art effect runs on the player screen.
     */
    public static void setEffectActive(boolean active) {
        effectActive = active;
    }

    private static volatile boolean recordPermission;

    /**
     * Whether the record permission the visualizer and the effects capture with is held.
     */
    public static void setRecordPermission(boolean granted) {
        recordPermission = granted;
    }

    public static boolean hasRecordPermission() {
        return recordPermission;
    }
}
