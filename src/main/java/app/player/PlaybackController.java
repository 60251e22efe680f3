/*
 * A base class for controllers that turn main-looper Handler messages into PlaybackCallback calls
 * for a list of registered callbacks. Subclasses supply the position, duration and playing state,
 * and do the actual pausing, starting and progress notification. handleMessage shares its message
 * codes with BassPlayer: complete, position update (3), progress (2) and playing change.
 * togglePlayback chooses pause or start from isPlaying.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.LinkedList;
import java.util.List;

public abstract class PlaybackController<Callback extends PlaybackController.PlaybackCallback> implements Handler.Callback {

    public interface PlaybackCallback {

        void onComplete(CompleteInfo info);

        void onPlayingChanged(boolean isPlaying);

        void onPositionUpdated();

        void onProgress(int duration, int position);

    }

    protected final List<Callback> callbacks = new LinkedList<>();
    /**
     * The handler uses this object as its callback on the main looper, so handleMessage runs on
     * the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), this);
    protected int intervalMs = 1000;
    private boolean callbacksEnabled = true;
    private boolean ended = false;

    public void addCallback(Callback callback) {
        // A callback that is already registered is not added again, so it is never notified twice.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case BassPlayer.HANDLER_PLAYING_COMPLETE:
                for (Callback callback : callbacks) {
                    callback.onPlayingChanged(false);
                    // The message code is passed as the error value, and the item is taken from
                    // msg.obj.
                    callback.onComplete(CompleteInfo.create((MediaItem) msg.obj,
                            true,
                            msg.what));
                }
                return true;
            case 3:
                // The position is read once and shared by every callback, while the duration is
                // read again for each one.
                final int position = getCurrentPosition();
                for (Callback callback : callbacks) {
                    callback.onProgress(getDuration(), position);
                    if (!ended) {
                        callback.onPlayingChanged(false);
                    }
                    callback.onPositionUpdated();
                }
                return true;
            // When callbacks are disabled, progress is not passed on, but notifyProgress still
            // runs.
            case 2:
                if (callbacksEnabled) {
                    for (Callback callback : callbacks) {
                        callback.onProgress(msg.arg1, msg.arg2);
                    }
                }
                notifyProgress();
                return true;
            case BassPlayer.HANDLER_PLAYING_CHANGE:
                // msg.obj must hold a Boolean here. A true value also triggers notifyProgress
                // after the callbacks.
                boolean playing = (boolean) msg.obj;
                for (Callback callback : callbacks) {
                    callback.onPlayingChanged(playing);
                }
                if (playing) {
                    notifyProgress();
                }
                return true;
            default:
                // Returning false lets the Handler run its own handleMessage for any other code.
                return false;
        }
    }

    public abstract boolean isPlaying();

    protected abstract void notifyProgress();

    protected abstract void pausePlayback();

    public abstract void startPlayback();

    public void togglePlayback() {
        if (isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }
}
