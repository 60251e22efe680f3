// Stand-in for the FFmpeg trim library's service wrapper (com.prisario.ffmpegtrimlib, not served;
// the native FFmpeg engine behind it can't be had). It runs the "-ss -to -i -vn" commands of
// VtaCommoned with Android's MediaExtractor and MediaMuxer: the audio track between the two times
// is copied, as it is, into an MPEG-4 audio file at the output path. Android has no MP3 encoder,
// so the file holds the source's audio codec (AAC for most videos) whatever its extension says.
package com.prisario.ffmpegtrimlib.convertmp3;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/** Runs one FFmpeg task at a time on a worker thread. */
public class VTAFfmpegServiceWrapper {

    /** Progress (0..100) comes on the worker thread, the end on the main thread. */
    public interface CutCallback {
        void doFinish();

        void error();

        void progress(int percent);
    }

    private static final VTAFfmpegServiceWrapper INSTANCE = new VTAFfmpegServiceWrapper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public static VTAFfmpegServiceWrapper get() {
        return INSTANCE;
    }

    /** The real wrapper binds its FFmpeg service here; the stand-in needs none. */
    public void checkService() {
    }

    /** Stops the running task; it ends through error() and leaves no file. */
    public void cancelTask() {
        cancelled = true;
    }

    /** Runs the task; durationMs is the length of the output, for the progress. */
    public void exeCuteTask(final BackgroundTask task, final int durationMs, final CutCallback callback) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> cmd = Arrays.asList(task.commands);
                String out = cmd.get(cmd.size() - 1);
                final boolean ok = extractAudio(cmd.get(cmd.indexOf("-i") + 1), out,
                        micros(cmd.get(cmd.indexOf("-ss") + 1)), micros(cmd.get(cmd.indexOf("-to") + 1)),
                        Math.max(1, durationMs) * 1000L, callback);
                if (!ok) {
                    new File(out).delete();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.doFinish();
                        } else {
                            callback.error();
                        }
                    }
                });
            }
        }, "VTAFfmpeg").start();
    }

    private static long micros(String seconds) {
        return (long) (Double.parseDouble(seconds) * 1000000);
    }

    private boolean extractAudio(String in, String out, long startUs, long endUs, long spanUs, CutCallback callback) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(in);
            int audio = -1;
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && audio < 0; i++) {
                format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audio = i;
                }
            }
            if (audio < 0) {
                return false;
            }
            extractor.selectTrack(audio);
            new File(out).getAbsoluteFile().getParentFile().mkdirs();
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int track = muxer.addTrack(format);
            muxer.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20;
            ByteBuffer buffer = ByteBuffer.allocate(size);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int lastPercent = -1;
            while (!cancelled) {
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (info.size < 0 || time > endUs) {
                    break;
                }
                info.offset = 0;
                info.presentationTimeUs = Math.max(0, time - startUs);
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(track, buffer, info);
                int percent = (int) Math.min(100, info.presentationTimeUs * 100 / spanUs);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    callback.progress(percent);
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
