package app.lyric;

import app.lyricload.LyricRequest;

/**
 * Hears the outcome of a {@link LyricSearcher} lookup.
 */
public interface LyricLoadCallback {

    /** Always called once per lookup, on the main thread, with where the lyrics are (or not). */
    void onLyricLoaded(LyricRequest lyricRequest, LyricInfo lyricInfo);

    /** True to look the file up again rather than take the remembered answer. */
    boolean shouldIgnore(LyricRequest lyricRequest);

    /** Called when a lookup starts, before any result, so the previous lyrics can be cleared. */
    void onLyricCleared(LyricRequest lyricRequest);
}
