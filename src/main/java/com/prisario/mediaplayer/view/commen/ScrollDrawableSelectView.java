package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A colour row for a subtitle decoration (background or border) that also offers "none"
 * (transparent). Its type tells the listener which decoration the colour is for.
 */
public class ScrollDrawableSelectView extends ColorDotsView {

    /**
     * Told the decoration type and the colour the user picked.
     */
    public interface ColorChangedListener {
        void onColorChanged(int type, int color);
    }

    /**
     * The same callback under the name the settings panel uses.
     */
    public interface StyleChangeListener {
        void onStyleSizeChanged(int type, int color);
    }

    private static final int[] COLORS_WITH_NONE = {Color.TRANSPARENT, Color.BLACK, Color.WHITE,
            0xFF9E9E9E, 0xFFF44336, 0xFFFFEB3B, 0xFF2196F3, 0xFF4CAF50};

    private int type;
    private ColorChangedListener colorListener;
    private StyleChangeListener styleListener;

    public ScrollDrawableSelectView(Context context) {
        this(context, null);
    }

    public ScrollDrawableSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] colors() {
        return COLORS_WITH_NONE;
    }

    /**
     * The decoration this row chooses the colour of, as passed back to the listener.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setOnColorChangedListener(ColorChangedListener listener) {
        this.colorListener = listener;
    }

    public void setOnColorChangedListener(StyleChangeListener listener) {
        this.styleListener = listener;
    }

    @Override
    protected void notifyColor(int color) {
        if (colorListener != null) {
            colorListener.onColorChanged(type, color);
        }
        if (styleListener != null) {
            styleListener.onStyleSizeChanged(type, color);
        }
    }
}
