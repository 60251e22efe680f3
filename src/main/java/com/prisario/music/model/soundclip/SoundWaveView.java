/*
 * Draws a SoundFile's waveform and lets the user edit a clip range and a play position on it. Clip
 * positions are kept as frame indexes. They are turned into milliseconds through the file's frame
 * length for the listener, and into pixels through the zoom, which sets how many frames fill the
 * width. setSoundFile must come first; until then drawing and touches do nothing and the
 * conversions give 0. A touch picks its target on down (start handle, end handle or scrub), and
 * moveTo applies each move to that target and reports it.
 */
package com.prisario.music.model.soundclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import clip.SoundFile;

/**
 * The waveform of a {@link SoundFile} with the clip marked on it: two handles for the clip's
 * start and end, the part outside the clip dimmed, and the play position as a line. Dragging a
 * handle moves that end of the clip; touching elsewhere scrubs the play position. The wave can be
 * zoomed in (up to 16 times) around the clip's start.
 */
public class SoundWaveView extends View {
    private static final int MIN_RANGE_TIME = 40;
    /**
     * The zoom doubles from 1, so the levels are 1, 2, 4, 8 and 16.
     */
    private static final int MAX_ZOOM = 16;

    /** Hears the clip and the play position being changed on the wave. */
    public interface OnClipChangedListener {
        void updateStartTime(int time);

        void updateEndTime(int time);

        /** True while the user scrubs the play position, false when they let go. */
        void onSeekModeChanged(boolean isSeek);

        void onClipDragged(int start);
    }

    private final Paint wavePaint = new Paint();
    private final Paint dimPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint();
    /**
     * 12 dp in pixels; handles are drawn half this wide but catch touches within a full
     * handleWidth on either side, so they are easier to hit than they look.
     */
    private final float handleWidth;
    private SoundFile soundFile;
    private OnClipChangedListener listener;
    private int zoom = 1;
    private int offsetFrame;
    private int startFrame;
    private int endFrame;
    /**
     * The play position in milliseconds; -1 means none and hides the play line.
     */
    private int progress = -1;
    private boolean seek;
    /**
     * The target of the current gesture: 0 none, 1 the start handle, 2 the end handle, 3 scrubbing
     * the play position.
     */
    private int dragging;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
        wavePaint.setColor(0xffff4081);
        dimPaint.setColor(0x99000000);
        handlePaint.setColor(0xffffffff);
        progressPaint.setColor(0xffffffff);
        progressPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnClipChangedListener(OnClipChangedListener listener) {
        this.listener = listener;
    }

    public void setWavColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    /** Shows the file with the whole of it as the clip, and tells the listener the clip's bounds. */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        // Zoom and scroll are reset, so a new file opens fully zoomed out.
        zoom = 1;
        offsetFrame = 0;
        startFrame = 0;
        endFrame = soundFile.getNumFrames();
        invalidate();
        if (listener != null) {
            listener.updateStartTime(getClipLeftMilliseconds());
            listener.updateEndTime(getClipRightMilliseconds());
        }
    }

    public SoundFile getSoundFile() {
        return soundFile;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public int getDuration() {
        return soundFile == null ? 0 : soundFile.getDurationMillis();
    }

    public int getClipLeftMilliseconds() {
        return frameToMs(startFrame);
    }

    public int getClipRightMilliseconds() {
        return frameToMs(endFrame);
    }

    public int getClipDuration() {
        return getClipRightMilliseconds() - getClipLeftMilliseconds();
    }

    /** The shortest clip that can be saved, in milliseconds. */
    public int getMinRangeTime() {
        return MIN_RANGE_TIME;
    }

    /** Moves the clip's start (kept between 0 and the end); notify also tells the listener. */
    public void setClipLeft(int ms, boolean notify) {
        startFrame = Math.max(0, Math.min(endFrame, msToFrame(ms)));
        keepStartVisible();
        invalidate();
        if (notify && listener != null) {
            listener.updateStartTime(getClipLeftMilliseconds());
        }
    }

    /** Moves the clip's end (kept between the start and the file's end). */
    public void setClipRight(int ms) {
        int frames = soundFile == null ? 0 : soundFile.getNumFrames();
        endFrame = Math.max(startFrame, Math.min(frames, msToFrame(ms)));
        invalidate();
    }

    /** Shows the play line while true. */
    public void setSeek(boolean seek) {
        this.seek = seek;
        invalidate();
    }

    /** The play position in milliseconds. */
    public void setProgress(int ms) {
        progress = ms;
        invalidate();
    }

    public boolean canZoomIn() {
        return soundFile != null && zoom < MAX_ZOOM;
    }

    public boolean canZoomOut() {
        return soundFile != null && zoom > 1;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            zoom *= 2;
            keepStartVisible();
            invalidate();
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoom /= 2;
            keepStartVisible();
            invalidate();
        }
    }

    private int visibleFrames() {
        // At least 1, which keeps the frame-to-pixel conversions from dividing by zero; with no
        // file it is 1. For example, 1000 frames at zoom 4 give 250.
        return soundFile == null ? 1 : Math.max(1, soundFile.getNumFrames() / zoom);
    }

    private void keepStartVisible() {
        if (soundFile == null) {
            return;
        }
        int maxOffset = Math.max(0, soundFile.getNumFrames() - visibleFrames());
        // Places the clip start a tenth of the visible span from the left edge, clamped so the
        // view never scrolls before frame 0 or past the last full screen. For example, 1000 frames
        // at zoom 4 (250 visible) with the start at 500 give 500 - 25 = 475; a start at 10 gives
        // -15, clamped to 0.
        offsetFrame = Math.max(0, Math.min(maxOffset, startFrame - visibleFrames() / 10));
    }

    private int frameToMs(int frame) {
        // Rounded to the nearest millisecond. If a frame lasts 20 ms, frame 50 is 1000 ms, and
        // msToFrame(1010) gives 50.5, which rounds to frame 51.
        return soundFile == null ? 0 : (int) Math.round(frame * soundFile.getFrameMillis());
    }

    private int msToFrame(int ms) {
        return soundFile == null ? 0 : (int) Math.round(ms / soundFile.getFrameMillis());
    }

    private float frameToX(int frame) {
        // Continuing the zoom example on a 500 px wide view, frame 500 with offset 475 lands at 25
        // × 500 / 250 = 50 px, and xToFrame(50) gives 475 + 25 = 500 back.
        return (frame - offsetFrame) * (float) getWidth() / visibleFrames();
    }

    private int xToFrame(float x) {
        return offsetFrame + Math.round(x * visibleFrames() / (float) getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (soundFile == null || getWidth() == 0) {
            return;
        }
        int[] gains = soundFile.getFrameGains();
        float middle = getHeight() / 2f;
        float perFrame = (float) getWidth() / visibleFrames();
        int last = Math.min(gains.length, offsetFrame + visibleFrames());
        for (int frame = offsetFrame; frame < last; frame++) {
            float x = (frame - offsetFrame) * perFrame;
            // Gains are scaled against 255: a gain of 255 reaches the top and bottom edges, and 0
            // draws a bar of no height.
            float half = gains[frame] / 255f * middle;
            // Each bar is at least 1 px wide, so frames stay visible when many of them share one
            // pixel.
            canvas.drawRect(x, middle - half, x + Math.max(1, perFrame), middle + half, wavePaint);
        }
        float left = frameToX(startFrame);
        float right = frameToX(endFrame);
        // The two dim rectangles are clamped to the view, so a handle scrolled out of view dims
        // either that whole side or nothing.
        canvas.drawRect(0, 0, Math.max(0, left), getHeight(), dimPaint);
        canvas.drawRect(Math.min(getWidth(), right), 0, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(left - handleWidth / 4, 0, left + handleWidth / 4, getHeight(), handlePaint);
        canvas.drawRect(right - handleWidth / 4, 0, right + handleWidth / 4, getHeight(), handlePaint);
        if ((seek || progress >= 0) && progress >= 0) {
            float x = frameToX(msToFrame(progress));
            canvas.drawLine(x, 0, x, getHeight(), progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || soundFile == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start handle is tested first, so where both handles overlap, a touch grabs
                // the start.
                if (Math.abs(x - frameToX(startFrame)) <= handleWidth) {
                    dragging = 1;
                } else if (Math.abs(x - frameToX(endFrame)) <= handleWidth) {
                    dragging = 2;
                } else {
                    dragging = 3;
                    if (listener != null) {
                        listener.onSeekModeChanged(true);
                    }
                }
                // The down position is applied at once, so a tap alone moves a handle, or the play
                // position, to the finger.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a scrub was announced on down, so only a scrub is closed here.
                if (dragging == 3 && listener != null) {
                    listener.onSeekModeChanged(false);
                }
                dragging = 0;
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x) {
        // Clamped into the file, so a drag past either edge stops at frame 0 or at the frame
        // count.
        int frame = Math.max(0, Math.min(soundFile.getNumFrames(), xToFrame(x)));
        if (dragging == 1) {
            // Each handle stops at the other one rather than crossing it.
            startFrame = Math.min(frame, endFrame);
            if (listener != null) {
                listener.updateStartTime(getClipLeftMilliseconds());
            }
        } else if (dragging == 2) {
            endFrame = Math.max(frame, startFrame);
            if (listener != null) {
                listener.updateEndTime(getClipRightMilliseconds());
            }
        } else if (dragging == 3) {
            // A scrub sets the play position directly and reports it in milliseconds through
            // onClipDragged.
            progress = frameToMs(frame);
            if (listener != null) {
                listener.onClipDragged(progress);
            }
        }
        invalidate();
    }
}
