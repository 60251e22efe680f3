package com.prisario.ffmpegtrimlib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.mediaplayer.view.VideoCutRangeView;

/**
 * The range slider of the trim screens, reporting the chosen range in milliseconds of the video.
 */
public class VideoTrimView extends VideoCutRangeView {
    private long duration;

    public VideoTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The video's length; the sliders are fractions of it. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Start of the range, in milliseconds. */
    public long getMinRange() {
        return (long) (getLeftRange() * duration);
    }

    /** End of the range, in milliseconds. */
    public long getMaxRange() {
        return (long) (getRightRange() * duration);
    }
}
