package playback;

import app.audio.AudioController;

/**
 * The music player's transport controls, as the media keys use them.
 */
public class PlaybackController {
    private static final PlaybackController INSTANCE = new PlaybackController();

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    public void play() {
        AudioController.getInstance().play();
    }

    public void pause() {
        AudioController.getInstance().pause();
    }

    public void togglePlayPause() {
        AudioController.getInstance().togglePlay();
    }

    public void playNext() {
        AudioController.getInstance().next();
    }

    public void playPrevious() {
        AudioController.getInstance().previous();
    }
}
