package netlyric;

import app.lyrics.LyricWriter;
import app.media.LyricUtil;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Saves lyrics copied from a web page for a song.
 */
public final class NetLyricHelper {

    private NetLyricHelper() {
    }

    /** The .lrc file for the song in the lyric folder, named after the song. */
    public static String buildLyricPath(MediaItem item, String musicName) {
        String name = musicName != null ? musicName : item.getTitle();
        return LyricUtil.getDirectory() + name.replaceAll("[\\\\/:*?\"<>|]", "_") + ".lrc";
    }

    /** Writes the text to the path; false when that fails. */
    public static boolean saveLyric(String text, String path) {
        return LyricWriter.write(text, path);
    }
}
