package app.lyricload;

import app.lyricdata.LyricResult;

/**
 * Builds {@link LyricResult}s.
 */
public final class LyricResults {

    private LyricResults() {
    }

    /** A result with no lyrics, only the state of the lookup. */
    public static LyricResult ofState(int state) {
        return new LyricResult(state, null, null);
    }
}
