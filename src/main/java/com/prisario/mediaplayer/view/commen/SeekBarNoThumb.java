package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar used as a level display: it has no thumb and ignores touches.
 */
public class SeekBarNoThumb extends AppCompatSeekBar {

    public SeekBarNoThumb(Context context) {
        this(context, null);
    }

    public SeekBarNoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThumb(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
