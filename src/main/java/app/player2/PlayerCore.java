package app.player2;

import android.os.Handler;
import android.os.Looper;

/**
 * Starts and pauses the audio player, fading the volume in and out when fading is on. The fade
 * goes through the listener's onPitchChanged as a volume scale from 0 to 1; onPlay and onPause
 * do the actual start and pause.
 */
public class PlayerCore {

    /**
     * Implemented by the player that owns the engine.
     */
    public interface PlayerCoreListener {
        void onPlay();

        void onPause();

        void onPitchChanged(float currentPitch);
    }

    private static final int FADE_STEPS = 10;
    private static final long FADE_STEP_MILLIS = 50;

    private final PlayerCoreListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean fadeEnabled;
    private boolean gapless;
    private float scale = 1f;
    private Runnable fade;

    public PlayerCore(PlayerCoreListener listener) {
        this.listener = listener;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setGapless(boolean gapless) {
        this.gapless = gapless;
    }

    public boolean isGapless() {
        return gapless;
    }

    /**
     * Starts playback; with shouldFade and fading on, the volume rises from silence.
     */
    public void play(boolean shouldFade) {
        cancelFade();
        if (fadeEnabled && shouldFade) {
            setScale(0f);
            listener.onPlay();
            fadeTo(1f, null);
        } else {
            setScale(1f);
            listener.onPlay();
        }
    }

    /**
     * Continues after a pause, fading in when fading is on.
     */
    public void resume() {
        play(true);
    }

    /**
     * Pauses; with fading on the volume first falls to silence.
     */
    public void pause() {
        cancelFade();
        if (fadeEnabled) {
            fadeTo(0f, new Runnable() {
                @Override
                public void run() {
                    listener.onPause();
                }
            });
        } else {
            listener.onPause();
        }
    }

    /**
     * Pauses at once, without a fade.
     */
    public void stop() {
        cancelFade();
        listener.onPause();
    }

    private void setScale(float scale) {
        this.scale = scale;
        listener.onPitchChanged(scale);
    }

    private void fadeTo(final float target, final Runnable end) {
        final float step = (target - scale) / FADE_STEPS;
        fade = new Runnable() {
            int left = FADE_STEPS;

            @Override
            public void run() {
                left--;
                setScale(left == 0 ? target : scale + step);
                if (left > 0) {
                    handler.postDelayed(this, FADE_STEP_MILLIS);
                } else {
                    fade = null;
                    if (end != null) {
                        end.run();
                    }
                }
            }
        };
        handler.postDelayed(fade, FADE_STEP_MILLIS);
    }

    private void cancelFade() {
        if (fade != null) {
            handler.removeCallbacks(fade);
            fade = null;
        }
    }
}
