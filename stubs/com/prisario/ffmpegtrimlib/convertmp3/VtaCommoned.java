// Stand-in for the FFmpeg trim library's command builder (com.prisario.ffmpegtrimlib, not served).
package com.prisario.ffmpegtrimlib.convertmp3;

import java.util.Locale;

/** Builds the FFmpeg command lines of the video-to-audio screens. */
public final class VtaCommoned {

    private VtaCommoned() {
    }

    /**
     * The command that takes the audio of src between startMs and endMs into dst, without the
     * video: "-ss start -to end -i src -vn dst" (times in seconds). fade and bitrate are the
     * library's options; the stand-in engine copies the audio track as it is.
     */
    public static String[] extractAudioMp3(String src, String dst, long startMs, long endMs, boolean fade, String bitrate) {
        return new String[]{"-y", "-ss", seconds(startMs), "-to", seconds(endMs), "-i", src, "-vn", dst};
    }

    private static String seconds(long ms) {
        return String.format(Locale.ROOT, "%.3f", ms / 1000f);
    }
}
