package equalizer;

import com.prisario.mediaplayer.equalizer.Effect;

/**
 * The band equalizer: holds the effect currently applied.
 */
public class Equalizer {

    private Effect currentEffect = Effect.createDefault(0);

    public Effect getCurrentEffect() {
        return currentEffect;
    }
}
