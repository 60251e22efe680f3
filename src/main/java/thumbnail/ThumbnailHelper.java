package thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;

import util.MainThreadExecutor;

/**
 * Builds the film strip under the trim sliders: frames taken at even steps through the video are
 * drawn side by side into one bitmap as wide as the range view, and the listener gets the strip
 * again after each new frame.
 */
public class ThumbnailHelper {

    private static final int SEGMENTS = 10;

    private ThumbnailListener listener;
    private volatile boolean released;

    public void setListener(ThumbnailListener listener) {
        this.listener = listener;
    }

    /** Starts building the strip for the view once it has its size. */
    public void setup(final VideoCutRangeView rangeView, final MediaItem item) {
        rangeView.post(new Runnable() {
            @Override
            public void run() {
                final int width = Math.max(1, rangeView.getWidth());
                final int height = Math.max(1, rangeView.getHeight());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        build(item, width, height);
                    }
                }, "ThumbnailHelper").start();
            }
        });
    }

    private void build(final MediaItem item, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(item.getPath());
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = durationText == null ? item.getDuration() : Long.parseLong(durationText);
            Bitmap strip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(strip);
            int segmentWidth = width / SEGMENTS;
            for (int i = 0; i < SEGMENTS && !released; i++) {
                Bitmap frame = retriever.getFrameAtTime(durationMs * 1000 * i / SEGMENTS, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                canvas.drawBitmap(frame, null, new Rect(i * segmentWidth, 0, (i + 1) * segmentWidth, height), null);
                frame.recycle();
                final int index = i;
                final Bitmap copy = strip.copy(Bitmap.Config.ARGB_8888, false);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && listener != null) {
                            listener.onThumbnailReady(index, item, copy);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // No strip for a file the retriever cannot read; the sliders work without it.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Releasing a retriever that never opened may throw.
            }
        }
    }

    public void release() {
        released = true;
    }

    /**
     * Told on the main thread with the strip after the frame of a segment was added.
     */
    public interface ThumbnailListener {
        void onThumbnailReady(int segmentIndex, MediaItem media, Bitmap bitmap);
    }
}
