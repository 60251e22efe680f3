package clip;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the clip editor's preview: a part of the file from a start to an end time. While playing
 * it reports the position about every 50 ms and stops at the end of the part.
 */
public class ClipPlayer {
    private static final long PROGRESS_INTERVAL = 50;
    private static final int STEP_MS = 5000;

    /** Hears the preview position while it plays. */
    public interface PlayListener {
        void onPlayProgress(int progress);
    }

    private final String path;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayListener playListener;
    private int startMs;
    private int endMs = Integer.MAX_VALUE;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) {
                return;
            }
            int position = player.getCurrentPosition();
            if (position >= endMs) {
                pause();
                player.seekTo(startMs);
                position = startMs;
            } else {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
            if (playListener != null) {
                playListener.onPlayProgress(position);
            }
        }
    };

    public ClipPlayer(String path) {
        this.path = path;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /** Opens the file; false when it cannot be played. */
    public boolean prepare() {
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            return true;
        } catch (Exception e) {
            release();
            return false;
        }
    }

    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public int getPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void setStartMs(int startMs) {
        this.startMs = startMs;
    }

    public void setEndMs(int endMs) {
        this.endMs = endMs;
    }

    public void seekTo(int ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    /** Starts the part from its start, or pauses when playing. */
    public void togglePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            pause();
        } else {
            int position = player.getCurrentPosition();
            if (position < startMs || position >= endMs) {
                player.seekTo(startMs);
            }
            player.start();
            handler.post(progressTask);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(progressTask);
    }

    /** Jumps back a few seconds, not before the start of the part. */
    public void playPrevious() {
        seekTo(Math.max(startMs, getPosition() - STEP_MS));
    }

    /** Jumps ahead a few seconds, not past the end of the part. */
    public void playNext() {
        seekTo(Math.min(endMs, getPosition() + STEP_MS));
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
