/*
 * Tracks the playback position over a linked list of lyric lines through a cursor, current, which
 * both lookups move and keep. Each search therefore starts where the last one ended, so sequential
 * playback scans few nodes.
 */
package app.lyric;

public class LyricTrack {

    private final String name;

    private LyricLine current;

    public LyricTrack(String name, LyricLine first) {
        this.name = name;
        this.current = first;
    }

    /**
     * Returns the millis to the next line start or end, capped at 20, or -1 when there are no
     * lines or playback is past the last end. E.g. inside [1000,2000] it returns 10 at 1990 and 20
     * at 1500.
     */
    public long getMillisUntilNext(long playedMillis) {
        if (current == null)
            return -1;
        long nextTime = -1;
        if (playedMillis < current.getStartTime()) {
            while (true) {
                nextTime = current.getStartTime();
                if (current.isFirst() || playedMillis > (current = current.getPrevious()).getEndTime()) {
                    break;
                } else {
                    nextTime = current.getEndTime();
                    if (playedMillis > current.getStartTime()) {
                        break;
                    }
                }
            }
        } else if (playedMillis > current.getEndTime()) {
            while (!current.isLast()) {
                current = current.getNext();
                if (playedMillis < current.getStartTime()) {
                    nextTime = current.getStartTime();
                    break;
                } else if (playedMillis < current.getEndTime()) {
                    nextTime = current.getEndTime();
                    break;
                }
            }
        } else {
            nextTime = current.getEndTime();
        }

        if (nextTime >= playedMillis) {
            return nextTime - playedMillis < 20 ? nextTime - playedMillis : 20;
        } else
            return -1;
    }

    /**
     * 根据时间找到对应的歌词点
     * 时间早于当前歌词点则向前查找，否则向后查找
     */
    public LyricLine findLineAt(long millis, int offset) {
        if (current == null)
            return null;
        // Each line's window is shifted by offset; while scanning, a line matches from
        // start+offset up to, but not including, end+offset. E.g. offset 200 makes [1000,2000]
        // match 1200 to 2199. A time in a gap or outside all lines returns null and leaves the
        // cursor on the last node checked.
        if (millis < current.getStartTime() + offset) {
            while (!current.isFirst()) {
                current = current.getPrevious();
                long start = current.getStartTime() + offset;
                long end = current.getEndTime() + offset;
                if (millis >= start && millis < end) {
                    return current;
                }
            }
        } else if (millis > current.getEndTime() + offset) {
            while (!current.isLast()) {
                current = current.getNext();
                long start = current.getStartTime() + offset;
                long end = current.getEndTime() + offset;
                if (millis >= start && millis < end) {
                    return current;
                }
            }
        } else
            return current;
        return null;
    }

    public String getName() {
        return name;
    }
}
