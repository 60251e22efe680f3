package com.prisario.music.view;

import android.animation.ValueAnimator;

/**
 * Update listener of the ring progress bar's animators: case 0 rotates the ring, case 1 sets the
 * arc's sweep angle. Each update redraws the bar.
 */
public final class RingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final CustomRingProgressBar bar;
    private final int type;

    public RingAnimatorListener(CustomRingProgressBar bar, int type) {
        this.bar = bar;
        this.type = type;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (type == 0) {
            bar.rotateAngle = value;
        } else {
            bar.sweepAngle = value;
        }
        bar.invalidate();
    }
}
