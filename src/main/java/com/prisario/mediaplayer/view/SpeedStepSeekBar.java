/*
 * Adapts the platform SeekBar listener to SpeedChangeListener. Each callback is forwarded with
 * this SpeedStepSeekBar in place of the plain SeekBar, so the receiver needs no cast. A thumb-tint
 * setter is added as well.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The playback-speed bar of the video player: a SeekBar whose listener gets the bar itself with
 * each change and drag.
 */
public class SpeedStepSeekBar extends AppCompatSeekBar {

    /** Hears the speed bar. */
    public interface SpeedChangeListener {
        void onProgressChanged(SpeedStepSeekBar seekBar, int progress, boolean byUser);

        void onStartTrackingTouch(SpeedStepSeekBar seekBar);

        void onStopTrackingTouch(SpeedStepSeekBar seekBar);
    }

    public SpeedStepSeekBar(Context context) {
        super(context);
    }

    public SpeedStepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads the inherited setter and installs one wrapper, which replaces any listener set
     * earlier through either overload. The listener must not be null, because each callback calls
     * it directly.
     */
    public void setOnSeekBarChangeListener(final SpeedChangeListener listener) {
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SpeedStepSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(SpeedStepSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(SpeedStepSeekBar.this);
            }
        });
    }

    /** Tints the thumb. */
    public void setThumbOverlayColor(ColorStateList color) {
        // Delegates to the platform thumb tint, so the list's colour for each state, such as
        // pressed or disabled, applies to the thumb.
        setThumbTintList(color);
    }
}
