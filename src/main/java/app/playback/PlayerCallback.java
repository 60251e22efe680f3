package app.playback;

/**
 * The interface Player callback.
 */
public interface PlayerCallback {
    /**
     * On started.
     */
    void onStarted();

    /**
     * On paused.
     */
    void onPaused();
}
