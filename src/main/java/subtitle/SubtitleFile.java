/*
 * Reads a subtitle file line by line into Cue objects and answers which text is on screen at a
 * given time. While scanning, parse keeps one open cue (start and text): a timing line or blank
 * line closes it through addCue, text lines extend it, and Dialogue lines become cues on their
 * own. The result is sorted by start time, and textAt then scans all cues, so overlapping ones are
 * shown together.
 */
package subtitle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A subtitle file read into timed lines. SubRip (.srt), WebVTT (.vtt) and the dialogue lines of
 * SubStation Alpha (.ass, .ssa) are understood.
 */
public class SubtitleFile {

    /**
     * One line of text shown from start to end, in ms.
     */
    public static class Cue {
        private final int start;
        private final int end;
        private final String text;

        public Cue(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Hours are optional, and the fraction may follow a comma or a dot with 1 to 3 digits; find
     * allows trailing cue settings. Example: "01:02,5 --> 01:04.25" gives start 62500 and end
     * 64250 ms.
     */
    private static final Pattern TIME_LINE = Pattern.compile(
            "(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{1,3})");
    /**
     * ASS times need hours and a dot, as in 0:01:02.50, which gives 62500 ms.
     */
    private static final Pattern ASS_TIME = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})[.](\\d{1,3})");

    private final String path;
    private final List<Cue> cues;

    public SubtitleFile(String path, List<Cue> cues) {
        this.path = path;
        this.cues = cues;
    }

    public String getPath() {
        return path;
    }

    /**
     * The file name.
     */
    public String getName() {
        return new File(path).getName();
    }

    public List<Cue> getCues() {
        return cues;
    }

    /**
     * The text shown at time ms, or null between lines.
     */
    public String getTextAt(int time) {
        return textAt(cues, time);
    }

    public static String textAt(List<Cue> cues, int time) {
        StringBuilder text = null;
        for (Cue cue : cues) {
            // Start is inclusive and end exclusive, so a cue ending at 5000 is gone at 5000;
            // overlapping cues are joined in list order, one per line.
            if (cue.start <= time && time < cue.end) {
                if (text == null) {
                    text = new StringBuilder(cue.text);
                } else {
                    text.append('\n').append(cue.text);
                }
            }
        }
        return text == null ? null : text.toString();
    }

    /**
     * Reads the file; null when it cannot be read or holds no timed lines.
     */
    public static SubtitleFile parse(String path) {
        List<Cue> cues = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            // -1 means no cue is open; text lines seen then, such as SRT index numbers or a WEBVTT
            // header, are skipped.
            int start = -1;
            int end = -1;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Strips a byte-order mark so the first line's "Dialogue:" test still matches.
                line = line.replace("\uFEFF", "");
                if (line.startsWith("Dialogue:")) {
                    addAssLine(cues, line);
                    continue;
                }
                Matcher m = TIME_LINE.matcher(line);
                if (m.find()) {
                    // A new timing line closes the previous cue first, so cues not separated by a
                    // blank line are still kept.
                    addCue(cues, start, end, text);
                    start = toMillis(m.group(1), m.group(2), m.group(3), m.group(4));
                    end = toMillis(m.group(5), m.group(6), m.group(7), m.group(8));
                    text.setLength(0);
                } else if (line.trim().isEmpty()) {
                    // A blank line closes the cue; resetting only start is enough, since addCue
                    // needs start >= 0.
                    addCue(cues, start, end, text);
                    start = -1;
                    text.setLength(0);
                } else if (start >= 0) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    // Drops markup tags such as <i>.
                    text.append(line.replaceAll("<[^>]*>", ""));
                }
            }
            // Closes the last cue when the file ends without a blank line.
            addCue(cues, start, end, text);
        } catch (IOException e) {
            return null;
        }
        if (cues.isEmpty()) {
            return null;
        }
        // Sorted because dialogue lines and timed blocks are added in file order, which need not
        // be time order; textAt itself does not rely on the order.
        Collections.sort(cues, (a, b) -> Integer.compare(a.start, b.start));
        return new SubtitleFile(path, cues);
    }

    private static void addCue(List<Cue> cues, int start, int end, StringBuilder text) {
        // Cues without text are dropped.
        if (start >= 0 && text.length() > 0) {
            cues.add(new Cue(start, end, text.toString()));
        }
    }

    /**
     * "Dialogue: layer,start,end,style,name,marginL,marginR,marginV,effect,text".
     */
    private static void addAssLine(List<Cue> cues, String line) {
        // The limit of 10 keeps commas inside the dialogue text in the last part.
        String[] parts = line.substring("Dialogue:".length()).split(",", 10);
        if (parts.length < 10) {
            return;
        }
        Matcher s = ASS_TIME.matcher(parts[1].trim());
        Matcher e = ASS_TIME.matcher(parts[2].trim());
        if (s.matches() && e.matches()) {
            // Removes {...} override blocks and turns \N and \n into line breaks.
            String text = parts[9].replaceAll("\\{[^}]*\\}", "").replace("\\N", "\n").replace("\\n", "\n");
            cues.add(new Cue(toMillis(s.group(1), s.group(2), s.group(3), s.group(4)),
                    toMillis(e.group(1), e.group(2), e.group(3), e.group(4)), text));
        }
    }

    private static int toMillis(String h, String m, String s, String fraction) {
        int ms = Integer.parseInt(fraction);
        // Scales the fraction to ms: "5" gives 500, "25" gives 250, and "250" stays as it is.
        if (fraction.length() == 1) {
            ms *= 100;
        } else if (fraction.length() == 2) {
            ms *= 10;
        }
        int hours = h == null ? 0 : Integer.parseInt(h);
        return ((hours * 60 + Integer.parseInt(m)) * 60 + Integer.parseInt(s)) * 1000 + ms;
    }
}
