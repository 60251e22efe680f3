/*
 * Routes playback commands and queries to either the audio controller or the video playback
 * controller, based on an int mode held in a lazily created singleton. Most methods check the mode
 * and forward to one controller's singleton; toggleFavorite chooses by the item's audio flag and
 * getAudioEffect by its argument instead. setMode is the only writer of the mode and also turns
 * off the other side's looping or video flag when switching.
 */
package app.player;

import com.prisario.mediaplayer.entity.MediaItem;

import app.audio.AudioController;
import app.player2.VideoPlaybackController;
import app.playmode.PlayMode;
import app.playmode.PlayModes;

public class PlaybackManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PlaybackManager instance;
    /**
     * 0 selects the audio controller and 1 the video controller; methods testing mode == 0 send
     * any other value to video, while those testing mode == 1 send any other value to audio.
     */
    private int mode = 0;

    private PlaybackManager() {}

    /**
     * The lock is taken only while the instance is still null, and the second check inside it
     * stops two threads from each creating one.
     */
    public static PlaybackManager getInstance() {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Routes by the item's own type, regardless of the current mode.
     */
    public void toggleFavorite(MediaItem item) {
        if (item.isAudio()) {
            AudioController.getInstance().toggleFavorite(item);
        } else {
            VideoPlaybackController.getInstance().toggleFavorite(item);
        }
    }

    public int getMode() { return mode; }

    public MediaItem getCurrentItem() {
        return mode == 1 ? VideoPlaybackController.getInstance().getCurrentItem()
                : AudioController.getInstance().getCurrentItem();
    }

    public int getCurrentIndex() {
        return mode == 0 ? AudioController.getInstance().getCurrentIndex()
                : VideoPlaybackController.getInstance().getQueueIndex();
    }

    public int getCurrentPosition() {
        return mode == 0 ? AudioController.getInstance().getCurrentPosition()
                : VideoPlaybackController.getInstance().getCurrentPosition();
    }

    public VideoDisplay getDisplay() {
        return mode == 0 ? AudioController.getInstance().getDisplay()
                : VideoPlaybackController.getInstance().getDisplay();
    }

    /**
     * Chooses the controller by the type argument, 1 meaning video, not by mode.
     */
    public PlayMode getAudioEffect(int type) {
        return type == 1 ? VideoPlaybackController.getInstance().getPlayMode()
                : AudioController.getInstance().getPlayMode();
    }

    /**
     * Converts the selected controller's PlayMode to an int through PlayModes.modeCode.
     */
    public int getRepeatMode() {
        return mode == 0 ? PlayModes.modeCode(AudioController.getInstance().getPlayMode())
                : PlayModes.modeCode(VideoPlaybackController.getInstance().getPlayMode());
    }

    public float getSpeed() {
        return mode == 0 ? AudioController.getInstance().getSpeed()
                : VideoPlaybackController.getInstance().getPlaybackSpeed();
    }

    public boolean isShuffling() {
        return mode == 1 ? VideoPlaybackController.getInstance().isVideoMode()
                : AudioController.getInstance().isLooping();
    }

    /**
     * In mode 1 this pauses the video controller rather than stopping it.
     */
    public void stop() {
        if (mode == 1) VideoPlaybackController.getInstance().pause();
        else AudioController.getInstance().stop();
    }

    public void moveToNext(boolean isSkipNext) {
        if (mode == 1) VideoPlaybackController.getInstance().playNext();
        else if (isSkipNext) AudioController.getInstance().next();
        else AudioController.getInstance().next();
    }

    public void playNext() {
        if (mode == 1) VideoPlaybackController.getInstance().playNext();
        else AudioController.getInstance().next();
    }

    public void playPrevious() {
        if (mode == 1) VideoPlaybackController.getInstance().playPrevious();
        else AudioController.getInstance().previous();
    }

    public void playNextInQueue() {
        if (mode == 1) VideoPlaybackController.getInstance().playNext();
        else AudioController.getInstance().next();
    }

    /**
     * The update flag only reaches the audio controller; the video seek takes the position alone.
     */
    public void setProgress(int progress, boolean update) {
        if (mode == 0) AudioController.getInstance().seekTo(progress, update);
        else VideoPlaybackController.getInstance().seekTo(progress);
    }

    public void setAudioEffect(PlayMode effect) {
        if (mode == 1) VideoPlaybackController.getInstance().setPlayMode(effect);
        else AudioController.getInstance().setPlayMode(effect);
    }

    /**
     * Stores the mode first, then quiets the other side: mode 0 clears the video controller's
     * video mode if set; any other value clears audio looping if set and pauses audio.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            if (VideoPlaybackController.getInstance().isVideoMode())
                VideoPlaybackController.getInstance().setVideoMode(false);
        } else {
            if (AudioController.getInstance().isLooping())
                AudioController.getInstance().setLooping(false);
            AudioController.getInstance().pause();
        }
    }

    /**
     * Forwards speed and pitch, in that order, to the controller for the current mode.
     */
    public void setSpeedAndPitch(float speed, float pitch) {
        if (mode == 0) AudioController.getInstance().setSpeedAndPitch(speed, pitch);
        else VideoPlaybackController.getInstance().setSpeedAndPitch(speed, pitch);
    }

    public void enableLoop() {
        if (mode == 1) VideoPlaybackController.getInstance().setVideoMode(true);
        else AudioController.getInstance().setLooping(true);
    }
}
