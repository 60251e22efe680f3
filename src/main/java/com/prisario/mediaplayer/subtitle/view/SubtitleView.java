package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import subtitle.SubtitleFile;

/**
 * Shows the subtitle line for the playback time. The item's subtitle offset shifts the lines;
 * colour, background, border and shadow follow the subtitle settings.
 */
public class SubtitleView extends AppCompatTextView {

    private MediaItem mediaItem;
    private List<SubtitleFile.Cue> cues;
    private boolean playing;
    private int currentTime;
    private int borderColor = Color.TRANSPARENT;
    private int borderSize;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The subtitle of the item; null clears it.
     */
    public void setSubtitle(MediaItem mediaItem, SubtitleFile subtitle) {
        this.mediaItem = mediaItem;
        this.cues = subtitle == null ? null : subtitle.getCues();
        refresh();
    }

    /**
     * The lines of the subtitle file at path; null clears them.
     */
    public void setSubtitle(String path, List<SubtitleFile.Cue> cues) {
        this.cues = path == null ? null : cues;
        refresh();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Shows the line for the playback time in ms.
     */
    public void setCurrentTime(int time) {
        currentTime = time;
        refresh();
    }

    private void refresh() {
        int offset = mediaItem == null ? 0 : mediaItem.getSubtitleOffset();
        String text = cues == null ? null : SubtitleFile.textAt(cues, currentTime - offset);
        setText(text);
    }

    /**
     * The text colour with alpha 0..1.
     */
    public void setSubtitleColor(int color, float alpha) {
        setTextColor(withAlpha(color, alpha));
    }

    /**
     * The box behind the text, colour with alpha 0..1.
     */
    public void setSubtitleBackground(int color, float alpha) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(withAlpha(color, alpha));
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    /**
     * The outline round each letter; size is in tenths of a pixel per density unit.
     */
    public void setSubtitleBorder(int color, int size) {
        borderColor = color;
        borderSize = size;
        invalidate();
    }

    /**
     * A drop shadow of the given radius, or none.
     */
    public void setSubtitleShadow(boolean enabled, int size) {
        if (enabled) {
            setShadowLayer(Math.max(1, size), 2, 2, Color.BLACK);
        } else {
            setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
    }

    private static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255),
                Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (borderSize > 0 && Color.alpha(borderColor) > 0 && getText().length() > 0) {
            // The outline is the text drawn with a stroke first; the fill is drawn over it.
            Paint paint = getPaint();
            int textColor = getCurrentTextColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderSize / 10f * getResources().getDisplayMetrics().density);
            setTextColor(borderColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        }
        super.onDraw(canvas);
    }
}
