// Stand-in for the FFmpeg trim library's probe helper (com.prisario.ffmpegtrimlib, not served):
// Android's MediaExtractor reads the tracks instead of FFmpeg.
package com.prisario.ffmpegtrimlib.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/** Questions about a media file. */
public final class FfmpegUtil {

    private FfmpegUtil() {
    }

    /** True when the file has an audio track. */
    public static boolean checkExistAudio(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
        }
    }
}
