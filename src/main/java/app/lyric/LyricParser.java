package app.lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads .lrc text into a {@link LyricTrack}. Each "[mm:ss.xx]" tag starts a line, and a line may
 * carry several tags ("[00:12.00][00:40.00]Chorus"). "[ti:...]" names the track and "[offset:n]"
 * moves every line n ms earlier (later when negative), as the LRC format defines.
 */
public class LyricParser {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?]");
    private static final Pattern ID_TAG = Pattern.compile("^\\[([a-zA-Z]+):(.*)]$");

    /**
     * Lines are sorted by time, and each ends where the next tag starts. A tag with no text only
     * ends the line before it, leaving a gap. The last line lasts until duration, the length of
     * the media in ms. Text without time tags gives a track with no lines.
     */
    public static LyricTrack parse(String text, long duration) {
        String title = null;
        long offset = 0;
        List<long[]> times = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        for (String raw : text.split("\r\n|\r|\n")) {
            String line = raw.trim();
            Matcher id = ID_TAG.matcher(line);
            if (id.matches()) {
                String key = id.group(1).toLowerCase();
                String value = id.group(2).trim();
                if (key.equals("ti")) {
                    title = value;
                } else if (key.equals("offset")) {
                    try {
                        offset = Long.parseLong(value.startsWith("+") ? value.substring(1) : value);
                    } catch (NumberFormatException ignored) {
                        // A malformed offset is ignored, as players do.
                    }
                }
                continue;
            }
            Matcher tag = TIME_TAG.matcher(line);
            int end = 0;
            List<Long> lineTimes = new ArrayList<>();
            while (tag.find(end) && tag.start() == end) {
                lineTimes.add(toMillis(tag.group(1), tag.group(2), tag.group(3)));
                end = tag.end();
            }
            String lineText = line.substring(end).trim();
            for (Long time : lineTimes) {
                times.add(new long[]{time, texts.size()});
                texts.add(lineText);
            }
        }
        Collections.sort(times, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                // The sort is stable, so lines of equal time keep their file order.
                return Long.compare(a[0], b[0]);
            }
        });

        LyricLine first = null;
        LyricLine last = null;
        for (int i = 0; i < times.size(); i++) {
            String lineText = texts.get((int) times.get(i)[1]);
            if (lineText.isEmpty()) {
                continue;
            }
            long start = Math.max(0, times.get(i)[0] - offset);
            long end = i + 1 < times.size() ? Math.max(0, times.get(i + 1)[0] - offset) : Math.max(duration, start);
            LyricLine line = new LyricLine();
            line.setStartTime(start);
            line.setEndTime(end);
            line.setText(lineText);
            if (last == null) {
                first = line;
            } else {
                last.setNext(line);
                line.setPrevious(last);
            }
            last = line;
        }
        return new LyricTrack(title, first);
    }

    /**
     * The fraction is read as decimals of a second: ".5" is 500 ms, ".05" is 50 ms, ".005" is 5.
     */
    private static long toMillis(String minutes, String seconds, String fraction) {
        long millis = (Long.parseLong(minutes) * 60 + Long.parseLong(seconds)) * 1000;
        if (fraction != null) {
            StringBuilder digits = new StringBuilder(fraction);
            while (digits.length() < 3) {
                digits.append('0');
            }
            millis += Long.parseLong(digits.toString());
        }
        return millis;
    }
}
