package app.lyricload;

import app.lyricdata.LyricResult;

/**
 * Hears the loading of lyrics through app.lyric2.LyricLoader.
 */
public interface LyricCallback {

    /** False turns the request down before anything is looked up. */
    boolean shouldLoad(LyricRequest request);

    /** Called before the lyrics are read (not for a cache hit). */
    void onLoadStart(LyricRequest request);

    /** Called once with the result, on the main thread. */
    void onLyricLoaded(LyricRequest request, LyricResult result);
}
