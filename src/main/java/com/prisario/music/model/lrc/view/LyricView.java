package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.lyric.LyricTrack;

/**
 * Shows the lyrics of the current item, or a hint text (optionally clickable) when there are none.
 */
public class LyricView extends AppCompatTextView {
    private LyricTrack track;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /** Shows lyric text; time tags such as [01:02.03] are not shown. */
    public void setLyric(String text, LyricTrack track) {
        this.track = track;
        setOnClickListener(null);
        setClickable(false);
        setText(text == null ? null : text.replaceAll("\\[[^\\]]*\\]", "").trim());
    }

    /** Shows a hint instead of lyrics; a click on it runs the listener when one is given. */
    public void showHint(String hint, View.OnClickListener listener) {
        this.track = null;
        setText(hint);
        setOnClickListener(listener);
        setClickable(listener != null);
    }

    /** The timed lines shown, or null for plain text and hints. */
    public LyricTrack getTrack() {
        return track;
    }
}
