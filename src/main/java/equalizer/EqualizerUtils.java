package equalizer;

/**
 * Band levels and labels of the equalizer. Levels are in millibels, from -1500 to 1500.
 */
public class EqualizerUtils {

    public static final int MIN_LEVEL = -1500;
    public static final int MAX_LEVEL = 1500;

    /**
     * Centre frequencies in Hz of the five bands.
     */
    private static final int[] FREQUENCIES = {60, 230, 910, 3600, 14000};

    /**
     * Where a level sits in the range, from 0 to 1: -1500 gives 0, 0 gives 0.5, 1500 gives 1.
     */
    public static float getProgressRatio(int level) {
        return (level - MIN_LEVEL) / (float) (MAX_LEVEL - MIN_LEVEL);
    }

    /** The level for a position in the range from 0 to 1; the inverse of getProgressRatio. */
    public static int toBandValue(float ratio) {
        return Math.round(MIN_LEVEL + ratio * (MAX_LEVEL - MIN_LEVEL));
    }

    /** The centre frequencies in Hz of the bands, one per band. */
    public static int[] getBands() {
        return FREQUENCIES.clone();
    }

    /**
     * The band's centre frequency, e.g. "230Hz" or "3.6kHz".
     */
    public static String getBandLabel(int index) {
        int hz = FREQUENCIES[index];
        if (hz < 1000) {
            return hz + "Hz";
        }
        return (hz % 1000 == 0 ? String.valueOf(hz / 1000) : String.valueOf(hz / 1000f)) + "kHz";
    }
}
