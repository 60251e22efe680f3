package app.lyrics;

import app.media.LyricUtil;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Saves lyrics typed by the user.
 */
public final class LyricWriter {

    private LyricWriter() {
    }

    /**
     * The file to write: the item's own lyric file when it has one, otherwise an .lrc file named
     * after the media file in the lyric folder.
     */
    public static String getLyricPath(MediaItem item, String mediaPath) {
        String stored = item.getLyricPath();
        if (stored != null && !stored.startsWith("NONE")) {
            return stored;
        }
        String name = mediaPath == null ? item.getTitle() : mediaPath.substring(mediaPath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return LyricUtil.getDirectory() + name + ".lrc";
    }

    /** Writes the text (UTF-8) to the path, creating its folder; false when that fails. */
    public static boolean write(String text, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
