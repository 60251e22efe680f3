package player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.prisario.mediaplayer.entity.MediaItem;

import util.MainThreadExecutor;

/**
 * Plays a stretch of one video (between the start and end positions) on a surface, for the trim
 * screen's preview. Playback stops at the end position and goes back to the start.
 */
public class PlayerController implements MediaPlayer.OnPreparedListener {

    private static final long TICK_MILLIS = 100;

    private MediaPlayer mediaPlayer;
    private MediaItem mediaItem;
    private SurfaceHolder surface;
    private PlayerListener listener;
    private boolean prepared;
    private boolean controlsVisible;
    private int startPosition;
    private int endPosition;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !prepared) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            if (endPosition > 0 && position >= endPosition) {
                pause();
                seekTo(startPosition, true);
                return;
            }
            if (listener != null) {
                listener.onSeekPosition(position);
            }
            if (mediaPlayer.isPlaying()) {
                MainThreadExecutor.getInstance().postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** The video to preview; it is opened once the surface is there. */
    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        open();
    }

    public void setSurface(SurfaceHolder surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surface);
        } else {
            open();
        }
    }

    private void open() {
        if (mediaItem == null || surface == null || mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mediaItem.getPath());
            mediaPlayer.setDisplay(surface);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (mediaItem.getDuration() <= 1) {
            mediaItem.setDuration(mp.getDuration());
        }
        if (mediaItem.getWidth() == 0) {
            mediaItem.setWidth(mp.getVideoWidth());
            mediaItem.setHeight(mp.getVideoHeight());
        }
        endPosition = endPosition > 0 ? endPosition : mp.getDuration();
        if (listener != null) {
            listener.onMediaLoaded(mediaItem);
        }
    }

    public void play() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            setControlsVisible(true);
            MainThreadExecutor.getInstance().post(tick);
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        MainThreadExecutor.getInstance().removeCallbacks(tick);
        setControlsVisible(false);
    }

    /** Goes to the position (ms); with notify the listener hears the new position. */
    public void seekTo(int position, boolean notify) {
        if (!prepared) {
            return;
        }
        mediaPlayer.seekTo(position);
        if (notify && listener != null) {
            listener.onSeekPosition(position);
        }
    }

    /** Shows or hides the playing state; a tap while playing pauses. */
    public void toggleControls() {
        if (prepared && mediaPlayer.isPlaying()) {
            pause();
        } else {
            setControlsVisible(!controlsVisible);
        }
    }

    private void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        if (listener != null) {
            listener.onControlsVisibilityChanged(visible);
        }
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        seekTo(startPosition, false);
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void release() {
        MainThreadExecutor.getInstance().removeCallbacks(tick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /**
     * Told on the main thread about the preview.
     */
    public interface PlayerListener {
        /** The video is open and its size and duration are known. */
        void onMediaLoaded(MediaItem item);

        /** The playing position moved (ms). */
        void onSeekPosition(int position);

        /** True while the preview plays. */
        void onControlsVisibilityChanged(boolean visible);
    }
}
