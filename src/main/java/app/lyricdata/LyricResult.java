package app.lyricdata;

import app.lyric.LyricInfo;
import app.lyric.LyricTrack;

/**
 * Loaded lyrics: the state of the lookup (the types of {@link LyricInfo}), the lyric text and,
 * for timed lyrics, the parsed track.
 */
public class LyricResult {
    private final int state;
    private final String text;
    private final LyricTrack track;

    public LyricResult(int state, String text, LyricTrack track) {
        this.state = state;
        this.text = text;
        this.track = track;
    }

    public int getState() {
        return state;
    }

    /** The lyric text as read from the file; null when there is none. */
    public String getText() {
        return text;
    }

    /** The timed lines; null unless the state is 0. */
    public LyricTrack getTrack() {
        return track;
    }

    /** True when there are lyrics to show (state 0 or 5). */
    public boolean hasLyric() {
        return text != null && (state == LyricInfo.TYPE_TIMED || state == LyricInfo.TYPE_TEXT);
    }
}
