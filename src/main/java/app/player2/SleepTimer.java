package app.player2;

import app.audio.AudioController;

/**
 * The music player's sleep timer: it stops playback when its time is up or, when armed for it,
 * after the current song.
 */
public class SleepTimer {

    private static final SleepTimer INSTANCE = new SleepTimer();

    private SleepTimer() {
    }

    public static SleepTimer getInstance() {
        return INSTANCE;
    }

    /**
     * The time is up: playback stops.
     */
    public void finish() {
        AudioController.getInstance().pause();
    }

    /**
     * The timer is switched off; playback goes on.
     */
    public void cancel() {
    }
}
