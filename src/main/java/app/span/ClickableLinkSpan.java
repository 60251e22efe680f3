/*
 * Marks a run of text as a link drawn in a fixed colour with an underline; taps on it go to a
 * listener that may be set or replaced after the span is created.
 */
package app.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable, underlined span in the given colour that hands clicks to a View.OnClickListener.
 */
public class ClickableLinkSpan extends ClickableSpan {

    private final int color;
    private View.OnClickListener listener;

    public ClickableLinkSpan(int color) {
        this.color = color;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a tap does nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
