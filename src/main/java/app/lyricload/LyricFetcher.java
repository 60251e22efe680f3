package app.lyricload;

import app.lyric.LyricInfo;
import app.lyric.LyricParser;
import app.lyric.LyricSearcher;
import app.lyricdata.LyricResult;

import executor.BackgroundExecutor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import util.MainThreadExecutor;

/**
 * Reads lyric files: finds the file of a request, reads and parses it off the main thread, keeps
 * the result in {@link LyricCache} and reports it on the main thread.
 */
public final class LyricFetcher {

    private LyricFetcher() {
    }

    public static void load(final LyricRequest request, final LyricCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LyricInfo info = LyricSearcher.find(request);
                String text = fetch(info);
                final LyricResult result;
                if (text == null) {
                    result = LyricResults.ofState(info.getPath() == null ? info.getType() : LyricInfo.TYPE_NOT_FOUND);
                } else if (info.getType() == LyricInfo.TYPE_TIMED) {
                    long duration = request.getMediaItem().getDuration();
                    result = new LyricResult(LyricResult.STATE_LOADED, text, LyricParser.parse(text, duration));
                } else {
                    result = new LyricResult(LyricResult.STATE_LOADED, text, null);
                }
                LyricCache.put(request, result);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLyricLoaded(request, result);
                    }
                });
            }
        });
    }

    /** The text of the lyric file, or null when there is none or it cannot be read. */
    public static String fetch(LyricInfo info) {
        if (info == null || info.getPath() == null) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(info.getPath()).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
