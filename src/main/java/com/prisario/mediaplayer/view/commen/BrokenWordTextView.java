package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that wraps long words at any character instead of moving them whole to the next
 * line, so file names fill the lines.
 */
public class BrokenWordTextView extends AppCompatTextView {

    public BrokenWordTextView(Context context) {
        this(context, null);
    }

    public BrokenWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A zero-width space after every character lets a line end anywhere.
        if (text != null && text.length() > 0 && text.toString().indexOf('\u200B') < 0) {
            StringBuilder broken = new StringBuilder(text.length() * 2);
            for (int i = 0; i < text.length(); i++) {
                broken.append(text.charAt(i));
                if (i < text.length() - 1 && !Character.isHighSurrogate(text.charAt(i))) {
                    broken.append('\u200B');
                }
            }
            text = broken;
        }
        super.setText(text, type);
    }
}
