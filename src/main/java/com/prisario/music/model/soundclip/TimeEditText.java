package com.prisario.music.model.soundclip;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field for a time in seconds, such as "12.50" (or minutes and seconds, "1:02.5"). The typed
 * time is taken when the field loses focus, on the keyboard's done key, or through applyInput;
 * the listener then hears the text and the time in milliseconds, capped at the max time.
 */
public class TimeEditText extends AppCompatEditText {

    /** Hears a typed time; time is -1 when the text is no valid time. */
    public interface OnInputTimeChangedListener {
        void onInputTimeChanged(TimeEditText view, String timeString, int time);
    }

    private OnInputTimeChangedListener listener;
    private int maxTime = Integer.MAX_VALUE;

    public TimeEditText(Context context) {
        this(context, null);
    }

    public TimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine(true);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyInput();
                    clearFocus();
                }
                return false;
            }
        });
    }

    public void setOnInputTimeChangedListener(OnInputTimeChangedListener listener) {
        this.listener = listener;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    /** Takes the typed time now. */
    public void applyInput() {
        if (listener != null) {
            String text = getText() == null ? "" : getText().toString().trim();
            int time = parseTime(text);
            listener.onInputTimeChanged(this, text, time < 0 ? -1 : Math.min(time, maxTime));
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            applyInput();
        }
    }

    /** Milliseconds for "s.cc" or "m:ss.cc"; -1 when the text is no time. */
    private static int parseTime(String text) {
        try {
            int colon = text.lastIndexOf(':');
            double seconds = Double.parseDouble(colon >= 0 ? text.substring(colon + 1) : text);
            int minutes = colon >= 0 ? Integer.parseInt(text.substring(0, colon)) : 0;
            return (int) Math.round((minutes * 60 + seconds) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
