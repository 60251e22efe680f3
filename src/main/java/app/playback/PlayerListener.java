package app.playback;

/**
 * The interface Player event listener.
 */
public interface PlayerListener {
    /**
     * On song changed.
     *
     * @param title the title
     */
    void onSongChanged(String title);

    /**
     * On state changed.
     *
     * @param state the state
     */
    void onStateChanged(int state);

    /**
     * On playback stopped.
     */
    void onPlaybackStopped();

    /**
     * On mode changed.
     *
     * @param mode the mode
     */
    void onModeChanged(int mode);
}
