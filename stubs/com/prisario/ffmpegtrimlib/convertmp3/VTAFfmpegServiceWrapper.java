// Stand-in for the FFmpeg trim library's service wrapper (com.prisario.ffmpegtrimlib, not served;
// the native FFmpeg engine behind it can't be had). It runs the "-ss -to -i -vn" commands of
// VtaCommoned with the project's CutTask, which copies the audio track between the two times, as
// it is, into an MPEG-4 audio file at the output path. Android has no MP3 encoder, so the file
// holds the source's audio codec (AAC for most videos) whatever its extension says.
package com.prisario.ffmpegtrimlib.convertmp3;

import android.os.Handler;
import android.os.Looper;

import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;
import com.prisario.videoyoutube.cut.CutTask;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import cutter.CutListener;

/** Runs one FFmpeg task at a time on a worker thread. */
public class VTAFfmpegServiceWrapper {

    /** Progress (0..100) and the end come on the main thread. */
    public interface CutCallback {
        void doFinish();

        void error();

        void progress(int percent);
    }

    private static final VTAFfmpegServiceWrapper INSTANCE = new VTAFfmpegServiceWrapper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile CutTask copier;

    public static VTAFfmpegServiceWrapper get() {
        return INSTANCE;
    }

    /** The real wrapper binds its FFmpeg service here; the stand-in needs none. */
    public void checkService() {
    }

    /** Stops the running task; it ends through error() and leaves no file. */
    public void cancelTask() {
        if (copier != null) {
            copier.cancel();
        }
    }

    /** Runs the task; the progress comes from its times (durationMs, the output's length, is not needed). */
    public void exeCuteTask(final BackgroundTask task, final int durationMs, final CutCallback callback) {
        final CutTask copier = new CutTask();
        this.copier = copier;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> cmd = Arrays.asList(task.commands);
                String out = cmd.get(cmd.size() - 1);
                final boolean ok = copier.copy(cmd.get(cmd.indexOf("-i") + 1), out,
                        micros(cmd.get(cmd.indexOf("-ss") + 1)), micros(cmd.get(cmd.indexOf("-to") + 1)), true,
                        new CutListener() {
                            @Override
                            public void onCutProgress(float progress) {
                                callback.progress((int) (progress * 100));
                            }

                            @Override
                            public void onCutComplete(String path) {
                            }
                        });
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
}
