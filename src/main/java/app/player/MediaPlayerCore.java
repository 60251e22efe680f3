/*
 * Wraps one Android MediaPlayer at a time to play a MediaItem from a local file, a remote item or
 * a storage-tree content URI, and reports progress and errors to a PlayerListener. prepare
 * releases any current player, then prepareCurrent builds a new one through createMediaPlayer and
 * prepares it synchronously; state moves from 0 to 1 to 2, and a failure reports an error code and
 * resets to 0. Volume, speed and pitch are kept in fields and pushed to each new player, with
 * speed and pitch deferred until start. The mediaPlayer and state fields are swapped under lock,
 * and all instances share one static audio session that is handed to the equalizer.
 */
package app.player;

import android.app.Application;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.IOException;

import app.audio.AudioController;
import app.equalizer.EqualizerManager;
import app.util.AppContext;
import util.FileUtil;
import app.util.Logger;

public class MediaPlayerCore implements PlayerEngine, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
    /**
     * Static, so the session outlives any single player or instance; -1 means no player has
     * supplied one yet.
     */
    private static int sAudioSessionId = -1;

    /**
     * Zero-length array used only as a monitor guarding the swap of mediaPlayer and state.
     */
    private final byte[] lock = new byte[0];
    private MediaPlayer mediaPlayer;
    private float volumeLeft = 1f;
    private float volumeRight = 1f;
    private MediaItem mediaItem;
    /**
     * Returned by getPosition before preparation and applied after the next successful prepare;
     * reset to 0 when preparing fails.
     */
    private int seekPosition;
    private VideoDisplay display;
    /**
     * When true, createMediaPlayer leaves the display unattached.
     */
    private boolean skipDisplay;
    /**
     * 0 while idle or released, 1 while preparing, 2 once prepared; seekTo also checks for 3.
     */
    private int state = 0;
    private int duration;
    private PlayerListener listener;
    private boolean autoPlay;
    /**
     * Set whenever a new player is created or speed or pitch changes while not playing; start
     * consumes it and applies the stored values.
     */
    private boolean pendingParams;
    /**
     * Both start at 0, which applyPlaybackParams ignores, so the player keeps its default speed
     * and pitch until setPlaybackParams stores positive values.
     */
    private float pitch;
    private float speed;

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    /**
     * Tolerance comparison for floats: 1.00005f against 1.0f differs by 0.00005, below 0.0001, so
     * they count as equal.
     */
    private boolean isNearlyEqual(float a, float b) {
        return Math.abs(a - b) < 0.0001f;
    }

    private boolean isPrepared() {
        return state == 2;
    }

    /**
     * Lets start() recover after a failure or release: any state other than 2 is reset and the
     * current item is prepared again, so mediaItem must be non-null here.
     */
    private void retryPrepare() {
        if (state != 2) {
            state = 0;
            prepareCurrent();
        }
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        Application application = AppContext.getInstance().getApplication();
        if (application != null) {
            // A partial wake lock keeps the CPU running during playback; skipped when no
            // Application is available.
            mediaPlayer.setWakeMode(application, PowerManager.PARTIAL_WAKE_LOCK);
        }
        // AudioAttributes exist from Lollipop on; older releases fall back to the stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        if (!skipDisplay && display != null) {
            display.attachPlayer(mediaPlayer);
        }
        mediaPlayer.setLooping(false);
        // Only non-unity volume is pushed, since a new player starts at full volume.
        if (!isNearlyEqual(this.volumeLeft, 1.0f) || !isNearlyEqual(this.volumeRight, 1.0f)) {
            mediaPlayer.setVolume(this.volumeLeft, this.volumeRight);
        }
        // All players share one audio session so effects stay attached
        if (sAudioSessionId == -1) {
            sAudioSessionId = mediaPlayer.getAudioSessionId();
            EqualizerManager.getInstance().setAudioSessionId(sAudioSessionId);
        } else {
            // Joining the shared session can throw; the catch then adopts this player's own
            // session and points the equalizer at it.
            try {
                mediaPlayer.setAudioSessionId(sAudioSessionId);
            } catch (Exception e) {
                Logger.error("TAG", e);
                sAudioSessionId = mediaPlayer.getAudioSessionId();
                EqualizerManager.getInstance().setAudioSessionId(sAudioSessionId);
            }
            if (Logger.DEBUG)
                Log.e("MediaPlayerCore", "sAudioSessionId:" + sAudioSessionId);
        }
        // A fresh player has default speed and pitch, so they are flagged for the next start.
        pendingParams = true;
        return mediaPlayer;
    }

    public MediaPlayerCore() {
        new AudioTrackInfo();
    }

    @Override
    public boolean pause() {
        // Returns false without acting when unprepared or already paused, so the caller learns
        // whether anything changed.
        if (!isPrepared() || !mediaPlayer.isPlaying()) return false;
        mediaPlayer.pause();
        return true;
    }

    @Override
    public MediaItem getCurrentItem() {
        return mediaItem;
    }

    @Override
    public boolean isPlaying() {
        synchronized (lock) {
            try {
                // Both checks run under the lock, so release cannot null mediaPlayer between them;
                // any exception from the native player reads as not playing.
                return isPrepared() && mediaPlayer.isPlaying();
            } catch (Exception e) {
                Logger.error(MediaPlayerCore.class.getSimpleName(), e);
                return false;
            }
        }
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public int getPosition() {
        // Before preparation, returns the stored seek position instead.
        return isPrepared() ? mediaPlayer.getCurrentPosition() : seekPosition;
    }

    @Override
    public boolean start() {
        // retryPrepare runs synchronously, so a failed or released item is prepared again before
        // the start attempt.
        retryPrepare();
        if (!isPrepared() || mediaPlayer.isPlaying()) return false;
        mediaPlayer.start();
        // Speed and pitch are applied after start(), once per new player or deferred change, and
        // only if an item is loaded.
        if (pendingParams) {
            pendingParams = false;
            if (this.mediaItem != null) {
                applyPlaybackParams(this.speed, this.pitch);
            }
        }
        return true;
    }

    @Override
    public void prepare(MediaItem mediaItem, boolean prepareDelay, boolean s) {
        // mediaItem must be non-null, as it is dereferenced here and in prepareCurrent; the
        // listener must already be set, since preparing calls it without a check.
        if (Logger.DEBUG) Log.e("MediaPlayerCore", "prepareMedia:" + mediaItem.getPath() + " prepareDelay:" + prepareDelay);
        // Releasing first resets duration and state to 0 before the new item's player is built.
        release();
        this.skipDisplay = s;
        this.mediaItem = mediaItem;
        prepareCurrent();
    }

    @Override
    public void setPlayWhenReady(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean isPaused() {
        return autoPlay;
    }

    @Override
    public void setToneGains(float volumeLeft, float volumeRight) {
        // Skips work when both channels are effectively unchanged; otherwise stores them so every
        // later createMediaPlayer uses them, and applies them now only to a prepared player.
        if (isNearlyEqual(this.volumeLeft, volumeLeft) && isNearlyEqual(this.volumeRight, volumeRight)) return;
        this.volumeLeft = volumeLeft;
        this.volumeRight = volumeRight;
        if (isPrepared()) {
            mediaPlayer.setVolume(this.volumeLeft, this.volumeRight);
        }
    }

    @Override
    public int getState() {
        synchronized (lock) {
            return state;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        listener.onBufferProgress(mediaItem, percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion is reported as opCode 0.
        listener.onPlayStateChanged(mediaItem, 0);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (Logger.DEBUG)
            Log.e(MediaPlayerCore.class.getSimpleName(), "onError what:" + what + " extra:" + extra);

        // -38 and MEDIA_ERROR_SERVER_DIED map to 3; MEDIA_ERROR_UNKNOWN with an unsupported or
        // Integer.MIN_VALUE extra maps to 2; everything else maps to 4.
        int errorType = 4;

        if (what == -38) {
            errorType = 3;
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            errorType = 3;
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == Integer.MIN_VALUE) {
                errorType = 2;
            } else {
                errorType = 4;
            }
        }
        listener.onPlayStateChanged(mediaItem, errorType);
        // Returning true tells MediaPlayer the error was handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        listener.onSeekCompleted(mediaItem);
    }

    @Override
    public void setDisplay(VideoDisplay videoDisplay) {
        // Unsynchronized identity check; equal values, including null and null, return here, so in
        // the detach branch below the old display is non-null.
        if (this.display == videoDisplay) return;
        synchronized (lock) {
            VideoDisplay videoDisplay2 = display;
            display = videoDisplay;
            if (mediaPlayer != null) {
                if (videoDisplay != null) {
                    videoDisplay.attachPlayer(mediaPlayer);
                } else {
                    videoDisplay2.detachPlayer(mediaPlayer);
                }
            }
        }
    }

    @Override
    public void setListener(PlayerListener playerListener) {
        listener = playerListener;
    }

    @Override
    public void setPitch(float f) {
        float volumeLeft = this.volumeLeft * f;
        float volumeRight = this.volumeRight * f;
        if (isPrepared()) {
            mediaPlayer.setVolume(volumeLeft, volumeRight);
        }
    }

    @Override
    public void release() {
        duration = 0;
        // The field is read before the lock and released after it, so native release runs without
        // holding the lock that getState and isPlaying wait on.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        synchronized (lock) {
            this.mediaPlayer = null;
            state = 0;
        }
        releasePlayer(mediaPlayer);
    }

    private void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            // Nested try/finally: even if clearing listeners or detaching the display throws, the
            // native player is still released.
            try {
                try {
                    mediaPlayer.setOnSeekCompleteListener(null);
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.setOnErrorListener(null);
                    if (this.display != null) {
                        this.display.detachPlayer(mediaPlayer);
                    }
                } catch (Exception e) {
                    Logger.error("TAG", e);
                }
            } finally {
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    Logger.error("TAG", e);
                }
            }
        }
    }

    @Override
    public void setPlaybackParams(float pitch, float speed) {
        // A negative argument keeps the stored value: setPlaybackParams(-1f, 1.5f) with stored
        // pitch 1.0 and speed 1.0 keeps pitch 1.0, stores speed 1.5, then applies it now if
        // playing or defers it to start.
        if (pitch < 0) {
            pitch = this.pitch;
        }
        if (speed < 0) {
            speed = this.speed;
        }
        if (isNearlyEqual(this.speed, speed) && isNearlyEqual(this.pitch, pitch)) {
            return;
        }
        this.speed = speed;
        this.pitch = pitch;
        if (isPrepared() && isPlaying()) {
            // This method takes pitch then speed, while applyPlaybackParams takes speed then
            // pitch.
            applyPlaybackParams(this.speed, pitch);
        } else {
            pendingParams = true;
        }
    }

    @Override
    public void seekTo(int position) {
        // In state 3 the position is only stored; a prepared player seeks now; any other state
        // ignores the request.
        if (state == 3) {
            seekPosition = position;
        } else if (isPrepared()) {
            // SEEK_CLOSEST, available from API 26, seeks to the exact position rather than the
            // nearest sync frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(position);
            }
        }
    }

    private void applyPlaybackParams(float speed, float pitch) {
        // PlaybackParams needs API 23; non-positive values, including the initial 0, leave the
        // player unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        if (pitch <= 0) return;
        if (speed <= 0) return;
        try {
            // Reads the player's current params and writes them back only when pitch or speed
            // differs by more than 0.0001; an exception is logged and the player keeps its old
            // params.
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            boolean update = false;
            if (Math.abs(params.getPitch() - pitch) > 0.0001f) {
                params.setPitch(pitch);
                update = true;
            }
            if (Math.abs(params.getSpeed() - speed) > 0.0001f) {
                params.setSpeed(speed);
                update = true;
            }
            if (update) {
                mediaPlayer.setPlaybackParams(params);
            }
        } catch (Exception e) {
            Logger.error("MediaPlayerCore", e);
        }
    }

    private void prepareCurrent() {
        MediaItem mediaItem = this.mediaItem;
        if (Logger.DEBUG) Log.e("MediaPlayerCore", "prepareMediaPlayerData " + mediaItem.getPath());
        // 0 means success; 1 means no usable path, 2 an IOException, 3 an IllegalStateException, 4
        // any other exception.
        int error = 0;
        MediaPlayer mediaPlayerPrepare = null;
        try {
            // Accepts a path that exists as a file, a remote item, or a storage-tree document URI;
            // a null path or anything else yields error 1.
            if (mediaItem.getPath() != null && (FileUtil.exists(mediaItem.getPath()) || this.mediaItem.isRemote() || mediaItem.getPath().contains("com.android.externalstorage.documents/tree/"))) {
                state = 1;
                // Reported before the blocking prepare() call, with duration 0.
                listener.onPrepareStateChanged(mediaItem, 1, 0);
                mediaPlayerPrepare = createMediaPlayer();
                String path = mediaItem.getPath();
                // Tree document paths are content URIs and need the Context-based setDataSource;
                // other paths are passed as plain strings.
                if (path.contains("com.android.externalstorage.documents/tree/")) {
                    mediaPlayerPrepare.setDataSource(AppContext.getInstance().getApplication(), Uri.parse(path));
                } else {
                    mediaPlayerPrepare.setDataSource(path);
                }
                // prepare() blocks the calling thread; callbacks are registered only afterwards,
                // so failures during preparation arrive as exceptions caught below.
                mediaPlayerPrepare.prepare();
                mediaPlayerPrepare.setOnCompletionListener(this);
                mediaPlayerPrepare.setOnErrorListener(this);
                mediaPlayerPrepare.setOnSeekCompleteListener(this);
                mediaPlayerPrepare.setOnBufferingUpdateListener(this);
                duration = mediaPlayerPrepare.getDuration();
                // A non-positive duration leaves the item's stored duration and the controller
                // untouched.
                if (duration > 0) {
                    mediaItem.setDuration(duration);
                    AudioController.getInstance().updateItem(mediaItem);
                }
                // Publishing the player and state 2 together under the lock keeps isPlaying and
                // getState from seeing one without the other.
                synchronized (lock) {
                    mediaPlayer = mediaPlayerPrepare;
                    state = 2;
                }
                int seekPosition = this.seekPosition;
                // Applies a seek recorded before preparation; it takes effect now because state is
                // 2.
                if (seekPosition > 0) {
                    seekTo(seekPosition);
                }
                listener.onPrepareStateChanged(mediaItem, state, duration);
            } else {
                error = 1;
            }
        } catch (IllegalStateException e) {
            Logger.error("MediaPlayerCore", e);
            error = 3;
        } catch (IOException e) {
            Logger.error("MediaPlayerCore", e);
            error = 2;
        } catch (Exception e) {
            Logger.error("MediaPlayerCore", e);
            error = 4;
        } finally {
            // On any failure: clear the pending seek, release the new player if it never became
            // mediaPlayer, reset through release(), then report the error code.
            if (error != 0) {
                this.seekPosition = 0;
                if (mediaPlayerPrepare != mediaPlayer) {
                    releasePlayer(mediaPlayerPrepare);
                }
                release();
                listener.onPlayStateChanged(mediaItem, error);
            }
        }
    }
}
