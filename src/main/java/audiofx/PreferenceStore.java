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
}
