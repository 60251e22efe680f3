package equalizer.support;

import equalizer.EqualizerUtils;

/**
 * Which equalizer layouts (equalizer.core.EqualizerConfig ids) the player can use.
 */
public final class EqualizerSupport {

    private EqualizerSupport() {
    }

    /** Layout 1 needs ten bands, the others five; the player has the bands of EqualizerUtils. */
    public static boolean isSupported(int configId) {
        return EqualizerUtils.getBands().length >= (configId == 1 ? 10 : 5);
    }
}
