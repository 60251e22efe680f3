package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A scrollable row of colour dots with one selected; picking a dot reports its colour.
 */
public class ScrollColorSelectView extends ColorDotsView {

    /**
     * Told the colour the user picked.
     */
    public interface ColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * The same callback under the name the settings panel uses.
     */
    public interface ColorChangeListener extends ColorChangedListener {
    }

    private ColorChangedListener listener;

    public ScrollColorSelectView(Context context) {
        this(context, null);
    }

    public ScrollColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void notifyColor(int color) {
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    public void setOnColorChangedListener(ColorChangedListener listener) {
        this.listener = listener;
    }
}
