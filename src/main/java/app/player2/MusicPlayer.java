package app.player2;

import android.content.Context;
import android.media.AudioManager;

import app.util.AppContext;

/**
 * The device side of playback: the music stream volume, audio focus, and whether the player
 * should keep running in the background.
 */
public class MusicPlayer {

    private static final MusicPlayer INSTANCE = new MusicPlayer();

    /** Hears the music volume being changed through setVolume. */
    public interface PlayerListener {
        void updateVolumeProgress();
    }

    private final java.util.List<PlayerListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    /**
     * The last volume above zero, which restoreVolume brings back after a mute.
     */
    private int lastVolume;
    private boolean active = true;

    private MusicPlayer() {
        audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        lastVolume = getVolume();
    }

    public static MusicPlayer getInstance() {
        return INSTANCE;
    }

    /** Same as {@link #addListener(PlayerListener)}. */
    public void addPlayerListener(PlayerListener listener) {
        addListener(listener);
    }

    /** Same as {@link #removeListener(PlayerListener)}. */
    public void removePlayerListener(PlayerListener listener) {
        removeListener(listener);
    }

    /**
     * The music stream volume, 0 to getMaxVolume().
     */
    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        if (volume > 0) {
            lastVolume = volume;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        for (PlayerListener listener : listeners) {
            listener.updateVolumeProgress();
        }
    }

    public void addListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Brings back the volume from before the stream was set to zero.
     */
    public void restoreVolume() {
        setVolume(lastVolume > 0 ? lastVolume : Math.max(1, getMaxVolume() / 2));
    }

    /**
     * Asks for audio focus; playback may start only when it is granted.
     */
    public boolean canPlay() {
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public boolean isPlayAllowed() {
        return canPlay();
    }

    /**
     * Whether the player keeps its service running; false when the user stops and leaves.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public void setKeepAlive(boolean keepAlive) {
        setActive(keepAlive);
    }

    public boolean isActive() {
        return active;
    }
}
