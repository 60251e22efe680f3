package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * The transparent layer over the video that turns touches into player gestures. A vertical drag
 * on the left half changes brightness and on the right half the volume, a horizontal drag seeks,
 * a double tap on the left or right third seeks back or forward (in the middle it toggles play),
 * a single tap toggles the controls, a held press plays at double speed until the finger lifts,
 * and a pinch zooms the picture. While locked only single taps get through.
 */
public class SurfaceOverlayView extends FrameLayout {

    /** keyCode of a tap on the left third: seek backward. */
    public static final int KEY_BACKWARD = 5;
    /** keyCode of a tap on the right third: seek forward. */
    public static final int KEY_FORWARD = 6;

    /**
     * The gestures, each named after the callback the player screen implements.
     */
    public interface Listener {
        /** The pinch ended; scale is its total factor. */
        void onSpeedSelected(float speed);

        /** A press was held down (long press). */
        void onSurfaceTap();

        /** A new touch began, before any gesture is known. */
        void onSurfaceGestureStart();

        /**
         * A drag moved: touchType 0 vertical on the left half, 1 vertical on the right half, 2
         * horizontal. angle is the move as a fraction of the view's size (up and right positive),
         * length the horizontal distance from the start in pixels.
         */
        void onSurfaceScroll(MotionEvent e1, SurfaceOverlayView view, int touchType, float angle, float length);

        /** The pinch centre, reported as a pinch begins. */
        void onSurfaceDoubleTap(float x, float y);

        /** A single tap. */
        void onSurfaceLongPress(SurfaceOverlayView v);

        /** A double tap; keyCode is KEY_BACKWARD, KEY_FORWARD or 0 for the middle. */
        void onSurfaceSideTap(SurfaceOverlayView v, int keyCode);

        /** A seek by delta ms to target ms asked for without dragging. */
        void onProgressScrub(int delta, int target);

        /** The finger lifted or the touch was cancelled. */
        void onSurfaceTouchEnd(MotionEvent e);

        /** The first finger went down. */
        void onSurfaceTouchStart();

        /** A quick tap on a side right after a double tap there, to keep seeking. */
        void onSurfaceFling(SurfaceOverlayView v, int keyCode);

        /** The pinch goes on; scale is its factor so far. */
        void onSurfaceZoom(SurfaceOverlayView v, float scale);
    }

    private Listener listener;
    private boolean locked;
    private int scrollType = -1;
    private boolean scaling;
    private float scale = 1f;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public SurfaceOverlayView(Context context) {
        this(context, null);
    }

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSurfaceLongPress(SurfaceOverlayView.this);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int key = sideOf(e.getX());
                if (!locked && listener != null && key != 0) {
                    listener.onSurfaceFling(SurfaceOverlayView.this, key);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!locked && listener != null) {
                    listener.onSurfaceSideTap(SurfaceOverlayView.this, sideOf(e.getX()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!locked && !scaling && scrollType == -1 && listener != null) {
                    listener.onSurfaceTap();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (locked || scaling || listener == null || e1 == null || getWidth() == 0 || getHeight() == 0) {
                    return false;
                }
                if (scrollType == -1) {
                    scrollType = Math.abs(distanceX) > Math.abs(distanceY) ? 2 : (e1.getX() < getWidth() / 2f ? 0 : 1);
                }
                float angle = scrollType == 2 ? -distanceX / getWidth() : distanceY / getHeight();
                listener.onSurfaceScroll(e1, SurfaceOverlayView.this, scrollType, angle, e2.getX() - e1.getX());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (locked || listener == null) {
                    return false;
                }
                scaling = true;
                scale = 1f;
                listener.onSurfaceDoubleTap(detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale *= detector.getScaleFactor();
                listener.onSurfaceZoom(SurfaceOverlayView.this, scale);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                listener.onSpeedSelected(scale);
            }
        });
    }

    private int sideOf(float x) {
        if (x < getWidth() / 3f) {
            return KEY_BACKWARD;
        }
        return x > getWidth() * 2f / 3f ? KEY_FORWARD : 0;
    }

    public void setOnSurfaceTouchListener(Listener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrollType = -1;
                scaling = false;
                listener.onSurfaceTouchStart();
                listener.onSurfaceGestureStart();
                break;
            default:
                break;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onSurfaceTouchEnd(event);
            scrollType = -1;
            scaling = false;
        }
        return true;
    }
}
