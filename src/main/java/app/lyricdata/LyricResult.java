package app.lyricdata;

import app.lyric.LyricInfo;
import app.lyric.LyricTrack;

/**
 * Loaded lyrics: the state of the lookup ({@link #STATE_LOADED}, or the {@link LyricInfo} type that
 * tells why there are none), the lyric text and, for timed lyrics, the parsed track.
 */
public class LyricResult {
    /** The state of a result that holds lyrics, timed or plain. */
    public static final int STATE_LOADED = 5;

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

    /** The timed lines; null for plain text lyrics and for results without lyrics. */
    public LyricTrack getTrack() {
        return track;
    }

    /** True when there are lyrics to show. */
    public boolean hasLyric() {
        return text != null && state == STATE_LOADED;
    }
}
