/*
 * Keeps its own copy of the letters and splits the height inside the padding into equal cells, one
 * per letter. Drawing and hit-testing use the same cell size, so a touch maps to the letter drawn
 * there. Down and move events set the touched index and call the listener on every event, even
 * when the letter has not changed; any other action clears the highlight.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter strip beside a long list: shows the first letters the list holds, and reports the
 * letter under the finger while it is touched.
 */
public class RecyclerIndexBar extends View {

    /** Hears the letter picked on the strip. */
    public interface OnLetterSelectedListener {
        void onLetterSelected(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<>();
    private OnLetterSelectedListener listener;
    /**
     * Zero means no highlight, and onDraw then draws the touched letter in the normal colour.
     */
    private int selectedColor;
    /** The letter under the finger, -1 while none is touched. */
    private int touchedIndex = -1;

    public RecyclerIndexBar(Context context) {
        this(context, null);
    }

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF888888);
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        this.letters.addAll(letters);
        invalidate();
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    /** The touched letter is drawn in selectedColor, the others in textColor. */
    public void setColors(int selectedColor, int textColor) {
        this.selectedColor = selectedColor;
        setTextColor(textColor);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.size();
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            // Subtracting half of descent + ascent (ascent is negative) lowers the baseline so the
            // glyph is centred in its cell.
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            // The colour is saved and restored each time so the highlight falls on one letter
            // only.
            int color = paint.getColor();
            if (i == touchedIndex && selectedColor != 0) {
                paint.setColor(selectedColor);
            }
            canvas.drawText(letters.get(i), x, y, paint);
            paint.setColor(color);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            // With no letters, touches are left for other views.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.size();
            // With height 260, no padding and 26 letters, each cell is 10, so y 35 gives index 3;
            // touches above or below the strip clamp to the first or last letter.
            int index = (int) ((event.getY() - getPaddingTop()) / cell);
            index = Math.max(0, Math.min(letters.size() - 1, index));
            touchedIndex = index;
            invalidate();
            if (listener != null) {
                listener.onLetterSelected(letters.get(index));
            }
            return true;
        }
        touchedIndex = -1;
        invalidate();
        // Up and cancel are consumed after clearing the highlight; any other action returns false.
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }
}
