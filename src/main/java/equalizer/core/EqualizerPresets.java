package equalizer.core;

import equalizer.Equalizer;

/**
 * The equalizer's built-in presets.
 */
public final class EqualizerPresets {

    private EqualizerPresets() {
    }

    /** The id of the default preset, "Normal", the first built-in one. */
    public static int getDefaultId() {
        return Equalizer.FIRST_PRESET_ID;
    }
}
