package app.equalizer;

import equalizer.Equalizer;

/**
 * Owns the audio effects of the player, the band equalizer among them.
 */
public class EqualizerManager {

    private static final EqualizerManager INSTANCE = new EqualizerManager();

    private final Equalizer equalizer = new Equalizer();

    private EqualizerManager() {
    }

    public static EqualizerManager getInstance() {
        return INSTANCE;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }
}
