package com.prisario.videoyoutube.cut;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.nio.ByteBuffer;

import cutter.CutListener;
import util.MainThreadExecutor;

/**
 * Cuts the part between two times out of a video into a new MP4 file, copying the compressed
 * samples of every audio and video track (no re-encoding, so the cut starts at the key frame at
 * or before the start). One cut runs at a time.
 */
@TargetApi(18)
public class CutTask {

    private static volatile boolean running;
    private volatile boolean cancelled;

    public static boolean isRunning() {
        return running;
    }

    /** Starts the cut on a thread of its own; times are in milliseconds. */
    public void start(final Context context, final MediaItem item, final String outPath,
                      final long startMs, final long endMs, final CutListener listener) {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = copy(item.getPath(), outPath, startMs * 1000, endMs * 1000, false, listener);
                running = false;
                if (!ok) {
                    new File(outPath).delete();
                }
                final String result = ok ? outPath : null;
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCutComplete(result);
                    }
                });
            }
        }, "CutTask").start();
    }

    /** Stops a running cut; it then ends as failed and leaves no file. */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Copies the samples between the two times (microseconds) into an MP4 at outPath: every audio
     * and video track, or with audioOnly the first audio track alone. Progress goes to the listener
     * on the main thread; false when it fails or is cancelled.
     */
    public boolean copy(String inPath, String outPath, long startUs, long endUs, boolean audioOnly, final CutListener listener) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inPath);
            // The cut folder does not exist before the first cut.
            new File(outPath).getParentFile().mkdirs();
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            int bufferSize = 1 << 20;
            boolean audioFound = false;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                outTracks[i] = -1;
                boolean audio = mime != null && mime.startsWith("audio/");
                boolean video = mime != null && mime.startsWith("video/");
                if (audioOnly ? audio && !audioFound : audio || video) {
                    audioFound |= audio;
                    extractor.selectTrack(i);
                    outTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            muxer.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long span = Math.max(1, endUs - startUs);
            int lastPercent = -1;
            while (!cancelled) {
                int size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (size < 0 || time > endUs) {
                    break;
                }
                int track = outTracks[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    info.offset = 0;
                    info.size = size;
                    info.presentationTimeUs = Math.max(0, time - startUs);
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(track, buffer, info);
                }
                final float progress = Math.min(1f, (float) (time - startUs) / span);
                if ((int) (progress * 100) != lastPercent) {
                    lastPercent = (int) (progress * 100);
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCutProgress(progress);
                        }
                    });
                }
                extractor.advance();
            }
            muxer.stop();
            return !cancelled;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                    // A muxer that never started throws on release; the file is dropped anyway.
                }
            }
        }
    }
}
