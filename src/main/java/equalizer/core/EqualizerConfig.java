package equalizer.core;

import android.os.Build;

/**
 * What the device's audio effects offer.
 */
public final class EqualizerConfig {

    /** Whether the volume boost (android.media.audiofx.LoudnessEnhancer, API 19) is there. */
    public static final boolean boostSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /** The layout of the band equalizer: 0 has five bands, 1 has ten. */
    private final int id;

    public EqualizerConfig(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
