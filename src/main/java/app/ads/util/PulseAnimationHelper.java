/*
 * Keeps one shared scale animation, built lazily, that grows a view from half to full size about
 * its centre over one second with a springy settle, and plays it on any view passed in.
 */
package app.ads.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public class PulseAnimationHelper {

    /**
     * volatile makes the double-checked lock below publish a fully built instance to other
     * threads.
     */
    private static volatile PulseAnimationHelper instance;

    private final ScaleAnimation scaleAnimation;

    private PulseAnimationHelper() {
        scaleAnimation = new ScaleAnimation(
                0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new ElasticInterpolator(0.4f));
        scaleAnimation.setRepeatMode(Animation.REVERSE);
    }

    public static PulseAnimationHelper getInstance() {
        if (instance == null) {
            synchronized (PulseAnimationHelper.class) {
                if (instance == null) {
                    instance = new PulseAnimationHelper();
                }
            }
        }
        return instance;
    }

    public void startPulse(View view) {
        // Clearing first restarts the shared animation even when it is already running on this
        // view.
        view.clearAnimation();
        view.startAnimation(scaleAnimation);
    }

    public static class ElasticInterpolator implements Interpolator {
        private final float period;

        public ElasticInterpolator(float period) {
            this.period = period;
        }

        @Override
        public float getInterpolation(float input) {
            // Computes 2^(-10t)·sin((t − p/4)·2π/p) + 1: with p = 0.4, t = 0 gives 1·sin(−π/2) + 1
            // = 0, and t = 1 gives 2^−10·sin(4.5π) + 1 ≈ 1.001, so it swings past 1 and then
            // settles.
            return (float) (Math.pow(2.0D, -10.0F * input)
                    * Math.sin((input - period / 4.0F) * 6.283185307179586D / period)
                    + 1.0D);
        }
    }
}
