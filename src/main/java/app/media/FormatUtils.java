/*
 * Turns raw byte counts and millisecond durations into short display strings. formatSize picks the
 * largest binary unit below the value and keeps at most two truncated decimals when the number is
 * under 100. The time formatters split whole seconds into zero-padded hour, minute and second
 * fields. formatTime and formatDuration both delegate to formatShortTime.
 */
package app.media;

public class FormatUtils {
    /**
     * Units step by 1024, and fractions are truncated, not rounded. 1536 gives 1.5 and "1.5KB";
     * 2048 prints as "2.0KB" because the float is turned into text. 150000 bytes is about 146.48
     * KB, so at 100 or more the fraction is dropped and the result is "146KB".
     */
    public static String formatSize(long size) {
        String type;
        float num;
        int roundNum;
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            type = "KB";
            num = (size / 1024f);
            if (num < 100) {
                roundNum = (int) (num * 100);
                num = roundNum / 100f;
            } else {
                return (int) num + type;
            }
        } else if (size < 1073741824) {
            type = "MB";
            num = (size / (1024f * 1024f));
            if (num < 100) {
                roundNum = (int) (num * 100);
                num = roundNum / 100f;
            } else {
                return (int) num + type;
            }
        } else {
            type = "GB";
            num = (size / (1024f * 1024f * 1024f));
            if (num < 100) {
                roundNum = (int) (num * 100);
                num = roundNum / 100f;
            } else {
                return (int) num + type;
            }
        }
        return num + type;
    }

    public static String formatShortTime(long duration) {
        // Input is milliseconds, and anything from 2 to 1000 shows as one second, so very short
        // clips never read as zero.
        if (duration <= 1) {
            return "00:00";
        } else if (duration <= 1000) {
            return "00:01";
        }
        int s = (int) (duration / 1000);
        int[] ss = new int[]{s / 3600, (s / 60) % 60, s % 60};
        StringBuilder builder = new StringBuilder();
        // The hour field is dropped when it is zero, so 65000 ms gives "01:05" while 3725000 ms (s
        // = 3725, fields 1, 2, 5) gives "01:02:05".
        int start = ss[0] == 0 ? 1 : 0;
        for (int i = start; i < 3; ++i) {
            if (ss[i] < 10) {
                builder.append("0");
            }
            builder.append(ss[i]);
            if (i != 2) {
                builder.append(":");
            }
        }
        return builder.toString();
    }

    /**
     * Unlike formatShortTime, the hour field is always kept, so 65000 ms gives "00:01:05".
     */
    public static String formatClockTime(long duration) {
        if (duration <= 1) {
            return "00:00:00";
        } else if (duration <= 1000) {
            return "00:00:01";
        }
        int s = (int) (duration / 1000);
        int[] ss = new int[3];
        ss[0] = s / 3600;
        ss[1] = (s / 60) % 60;
        ss[2] = s % 60;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 3; ++i) {
            if (ss[i] < 10) {
                builder.append("0");
            }
            builder.append(ss[i]);
            if (i != 2) {
                builder.append(":");
            }
        }
        return builder.toString();
    }

    /**
     * Same as formatShortTime.
     */
    public static String formatTime(long duration) {
        return formatShortTime(duration);
    }

    public static String formatDuration(long duration) {
        return formatShortTime(duration);
    }
}
