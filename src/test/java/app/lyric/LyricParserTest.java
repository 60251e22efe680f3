/*
 * Checks that LyricParser.parse turns .lrc text into a LyricTrack whose lines, walked from
 * findLineAt through getNext, come out in time order with the file's offset applied. Each line
 * ends where the next tag starts, or at the track length given as the second argument. Tags with
 * no text only end the line before them.
 */
package app.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The lyric parser on .lrc text with time tags and an offset.
 */
public class LyricParserTest {

    private static final String LRC = "[ti:Song]\n"
            + "[offset:+500]\n"
            + "[00:10.50]Second\n"
            + "[00:01.5][00:20.00]Chorus\n"
            + "[00:15.250]\n"
            + "[01:02.03]Last\r\n";

    @Test
    public void timeTagsBecomeSortedLinesWithTheOffsetApplied() {
        LyricTrack track = LyricParser.parse(LRC, 70000);
        assertEquals("Song", track.getName());

        // Every tag is moved 500 ms earlier; the empty tag at 15.25 s ends "Second".
        LyricLine line = track.findLineAt(1000, 0);
        // Traced: [00:01.5] is 1500 ms, so one fraction digit counts tenths, and 1500 - 500 gives
        // 1000. [01:02.03] is 62030 ms, with two digits counting hundredths, giving 61530. The
        // last line ends at 70000 unshifted, and the \r before its newline is not kept in its
        // text.
        assertLine(line, 1000, 10000, "Chorus");
        assertLine(line = line.getNext(), 10000, 14750, "Second");
        assertLine(line = line.getNext(), 19500, 61530, "Chorus");
        assertLine(line = line.getNext(), 61530, 70000, "Last");
        assertNull(line.getNext());
    }

    @Test
    public void negativeOffsetDelaysLinesAndGapsFindNothing() {
        // Offset -250 moves every tag later: One at 1250 and its end at 2250, Two at 3250. So 2500
        // falls in the gap between them.
        LyricTrack track = LyricParser.parse("[offset:-250]\n[00:01.00]One\n[00:02.00]\n[00:03.00]Two", 5000);
        assertEquals("One", track.findLineAt(1250, 0).getText());
        assertNull(track.findLineAt(2500, 0));
        assertEquals("Two", track.findLineAt(3300, 0).getText());
        // The play-time offset of findLineAt adds to the file's offset.
        assertNull(track.findLineAt(3300, 100));
    }

    @Test
    public void textWithoutTimeTagsHasNoLines() {
        LyricTrack track = LyricParser.parse("[ar:Someone]\nplain words", 1000);
        assertNull(track.findLineAt(0, 0));
        assertNull(track.getName());
    }

    private static void assertLine(LyricLine line, long start, long end, String text) {
        assertEquals(text, line.getText());
        assertEquals(start, line.getStartTime());
        assertEquals(end, line.getEndTime());
    }
}
