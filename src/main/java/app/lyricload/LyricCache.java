/*
 * Keeps loaded lyric results in one shared LruCache keyed by LyricRequest, so requests with equal
 * item id, media path and lyric path share one entry.
 */
package app.lyricload;

import android.util.LruCache;

import app.lyricdata.LyricResult;

/**
 * Remembers the lyrics loaded for the last few requests.
 */
public final class LyricCache {
    /**
     * Each entry counts as one, so eight results fit; a ninth put evicts the least recently used.
     */
    private static final LruCache<LyricRequest, LyricResult> CACHE = new LruCache<>(8);

    private LyricCache() {
    }

    public static LyricResult get(LyricRequest request) {
        return CACHE.get(request);
    }

    public static void put(LyricRequest request, LyricResult result) {
        CACHE.put(request, result);
    }

    public static void remove(LyricRequest request) {
        CACHE.remove(request);
    }
}
