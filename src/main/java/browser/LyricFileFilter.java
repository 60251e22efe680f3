package browser;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Lets the file browser show folders and the files that can be the item's lyrics: lyric files
 * (.lrc, .txt) for a song, subtitle files (.srt, .ass, .ssa, .vtt, .sub, .smi) for a video.
 * Hidden files are left out.
 */
public class LyricFileFilter implements FileFilter {
    private static final String[] LYRIC = {".lrc", ".txt"};
    private static final String[] SUBTITLE = {".srt", ".ass", ".ssa", ".vtt", ".sub", ".smi"};
    private final String[] extensions;

    public LyricFileFilter(MediaItem item) {
        extensions = item.isVideo() ? SUBTITLE : LYRIC;
    }

    @Override
    public boolean accept(File file) {
        if (file.isHidden()) {
            return false;
        }
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
