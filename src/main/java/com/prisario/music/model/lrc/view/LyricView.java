package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.lyric.LyricLine;
import app.lyric.LyricTrack;

/**
 * Shows the lyrics of the current item, or a hint text (optionally clickable) when there are none.
 */
public class LyricView extends AppCompatTextView {
    private LyricTrack track;
    private String lyricText;
    private int currentTextColor = Color.WHITE;
    private int currentTime;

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
        lyricText = text == null ? null : text.replaceAll("\\[[^\\]]*\\]", "").trim();
        setText(lyricText);
        highlightCurrentLine();
    }

    /** The colour of the line being sung. */
    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        highlightCurrentLine();
    }

    /** Moves the highlight to the line sung at this playback time, in milliseconds. */
    public void setCurrentTime(int millis) {
        currentTime = millis;
        highlightCurrentLine();
    }

    private void highlightCurrentLine() {
        if (track == null || lyricText == null) {
            return;
        }
        SpannableString text = new SpannableString(lyricText);
        LyricLine line = track.findLineAt(currentTime, 0);
        int start = line == null || line.getText() == null ? -1 : lyricText.indexOf(line.getText());
        // A repeated line is marked where it is sung: each earlier line of the same text moves the
        // mark to the next place the text is shown (a line with several time tags is shown once).
        for (LyricLine before = start < 0 ? null : line.getPrevious(); before != null; before = before.getPrevious()) {
            int next = line.getText().equals(before.getText()) ? lyricText.indexOf(line.getText(), start + line.getText().length()) : -1;
            if (next >= 0) {
                start = next;
            }
        }
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(currentTextColor), start, start + line.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    /** Shows a hint instead of lyrics; a click on it runs the listener when one is given. */
    public void showHint(String hint, View.OnClickListener listener) {
        this.track = null;
        lyricText = null;
        setText(hint);
        setOnClickListener(listener);
        setClickable(listener != null);
    }

    /** The timed lines shown, or null for plain text and hints. */
    public LyricTrack getTrack() {
        return track;
    }
}
