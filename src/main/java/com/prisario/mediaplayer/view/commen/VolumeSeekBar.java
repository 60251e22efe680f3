package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The volume bar of the video player: a SeekBar whose listener is told of volume changes and of
 * the start and end of a drag.
 */
public class VolumeSeekBar extends AppCompatSeekBar {

    /** Hears the volume bar. */
    public interface VolumeListener {
        void onVolumeChanged(VolumeSeekBar seekBar, int volume, boolean fromUser);

        void onVolumeTouchStart(VolumeSeekBar seekBar);

        void onVolumeTouchEnd(VolumeSeekBar seekBar);
    }

    public VolumeSeekBar(Context context) {
        super(context);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(final VolumeListener listener) {
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onVolumeChanged(VolumeSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onVolumeTouchStart(VolumeSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onVolumeTouchEnd(VolumeSeekBar.this);
            }
        });
    }

    /** Tints the thumb. */
    public void setThumbOverlayColor(ColorStateList color) {
        setThumbTintList(color);
    }
}
