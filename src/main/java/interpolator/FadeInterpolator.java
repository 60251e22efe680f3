package interpolator;

import android.view.animation.Interpolator;

/**
 * Fade curve that starts fast and eases out: 1 - (1 - t)^2.
 */
public class FadeInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float rest = 1f - input;
        return 1f - rest * rest;
    }
}
