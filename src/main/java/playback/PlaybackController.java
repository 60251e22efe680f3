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

    /** True while a song plays. */
    public boolean isPlaying() {
        return AudioController.getInstance().isPlaying();
    }

    public void stop() {
        AudioController.getInstance().stop();
    }

    /** Updates the queued copies of the item through the updater. */
    public void updateMediaItem(com.prisario.mediaplayer.entity.MediaItem item,
                                app.player2.MusicQueue.ItemUpdater<com.prisario.mediaplayer.entity.MediaItem> updater) {
        AudioController.getInstance().updateItemWith(item, updater);
    }
}
