/*
 * Drives the view's rotation property from 0 to 360 degrees every 20 seconds at a constant speed,
 * repeating without end. setRotateEnabled starts or cancels the single animator, and detaching
 * cancels it.
 */
package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An album picture that turns slowly while rotation is on.
 */
public class JYRotationalImageView extends AppCompatImageView {

    private final ObjectAnimator animator;

    public JYRotationalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        animator.setDuration(20000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void setRotateEnabled(boolean enabled) {
        // Checking isStarted stops a repeated enable from restarting the turn at 0, and skips
        // cancelling an animator that is not running.
        if (enabled && !animator.isStarted()) {
            animator.start();
        } else if (!enabled && animator.isStarted()) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
