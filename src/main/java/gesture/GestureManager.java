package gesture;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;

import executor.BackgroundExecutor;

/**
 * Takes still frames out of a video for the seek preview: the frame is decoded off the main
 * thread and handed to the listener on it.
 */
public class GestureManager {

    /**
     * Receives a requested frame; the bitmap is null when none could be decoded.
     */
    public interface Listener {
        void onBitmapReady(int what, MediaItem mediaItem, Bitmap bitmap);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    /**
     * Only the newest request is answered; older ones still decoding are dropped.
     */
    private int requestCount;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Decodes the frame at timeMs of the item's video; what is passed back unchanged.
     */
    public void requestFrame(final int what, final MediaItem mediaItem, final int timeMs) {
        final int request = ++requestCount;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(mediaItem.getPath());
                    bitmap = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (RuntimeException e) {
                    // Not a readable video: no frame.
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                final Bitmap frame = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request == requestCount && listener != null) {
                            listener.onBitmapReady(what, mediaItem, frame);
                        }
                    }
                });
            }
        });
    }
}
