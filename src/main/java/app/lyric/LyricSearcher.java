package app.lyric;

import app.lyricload.LyricRequest;
import app.media.LyricUtil;

import com.prisario.mediaplayer.entity.MediaItem;

import executor.BackgroundExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import util.MainThreadExecutor;

/**
 * Finds the lyric file of an item: the path stored for it ("NONE…" turns lyrics off), otherwise a
 * .lrc or .txt file with the media file's name beside it or in the lyric folder.
 */
public final class LyricSearcher {
    private static final Map<LyricRequest, LyricInfo> FOUND = new HashMap<>();

    private LyricSearcher() {
    }

    /** Looks the lyrics up off the main thread and reports to the callback on the main thread. */
    public static void search(final LyricRequest request, final LyricLoadCallback callback) {
        callback.onLyricCleared(request);
        final boolean fresh = callback.shouldIgnore(request);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LyricInfo info;
                synchronized (FOUND) {
                    info = fresh ? null : FOUND.get(request);
                }
                if (info == null) {
                    info = find(request);
                    synchronized (FOUND) {
                        FOUND.put(request, info);
                    }
                }
                final LyricInfo result = info;
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLyricLoaded(request, result);
                    }
                });
            }
        });
    }

    /** Finds the lyrics at once, on the calling thread. */
    public static LyricInfo find(LyricRequest request) {
        MediaItem item = request.getMediaItem();
        if (item == null || item.getId() == -1) {
            return new LyricInfo(LyricInfo.TYPE_NO_ITEM, null);
        }
        String stored = request.getLyricPath();
        if (stored != null) {
            if (stored.startsWith("NONE")) {
                return new LyricInfo(LyricInfo.TYPE_NONE, null);
            }
            if (new File(stored).isFile()) {
                return infoOf(stored);
            }
        }
        String mediaPath = item.getPath();
        if (mediaPath != null) {
            int dot = mediaPath.lastIndexOf('.');
            String base = dot > mediaPath.lastIndexOf('/') ? mediaPath.substring(0, dot) : mediaPath;
            String name = base.substring(base.lastIndexOf('/') + 1);
            String[] candidates = {base + ".lrc", base + ".txt",
                    LyricUtil.getDirectory() + name + ".lrc", LyricUtil.getDirectory() + item.getTitle() + ".lrc"};
            for (String candidate : candidates) {
                if (new File(candidate).isFile()) {
                    return infoOf(candidate);
                }
            }
        }
        return new LyricInfo(LyricInfo.TYPE_NOT_FOUND, null);
    }

    private static LyricInfo infoOf(String path) {
        return new LyricInfo(path.toLowerCase().endsWith(".txt") ? LyricInfo.TYPE_TEXT : LyricInfo.TYPE_TIMED, path);
    }
}
