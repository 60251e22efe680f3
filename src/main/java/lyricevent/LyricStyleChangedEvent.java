package lyricevent;

/**
 * Tells the lyric pages that the lyric text size or colour setting changed.
 */
public class LyricStyleChangedEvent {
}
