package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.mediaplayer.view.commen.ScrollColorSelectView;

/**
 * The lyric colour row: a scrollable row of colour dots whose listener is also told while the row
 * holds a touch gesture, so a dialog around it can leave the gesture to the row.
 */
public class ColorSelectView extends ScrollColorSelectView {

    /**
     * Told the picked colour, and true when a touch on the row starts, false when it ends.
     */
    public interface OnColorChangedListener extends ColorChangedListener {
        void onTouchIntercept(boolean intercept);
    }

    private OnColorChangedListener listener;

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
        super.setOnColorChangedListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onTouchIntercept(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onTouchIntercept(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
