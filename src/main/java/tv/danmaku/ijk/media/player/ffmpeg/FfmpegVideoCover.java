/*
 * Reads one video frame from a file path as a Bitmap at a size the caller asks for, using native
 * code.
 */
package tv.danmaku.ijk.media.player.ffmpeg;

import android.graphics.Bitmap;
import android.text.TextUtils;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class FfmpegVideoCover {

    private FfmpegVideoCover() {
    }

    public static Bitmap readScaledFrame(String path, int desiredWidth, int desiredHeight) {
        // An empty path or a non-positive size returns null without loading the native libraries.
        if (TextUtils.isEmpty(path) || desiredWidth <= 0 || desiredHeight <= 0) {
            return null;
        }
        IjkMediaPlayer.loadLibrariesOnce(null);
        return readScaledFrameNative(path, desiredWidth, desiredHeight);
    }

    private static native Bitmap readScaledFrameNative(String path, int desiredWidth, int desiredHeight);

}
