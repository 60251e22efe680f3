/*
 * Collects candidate lyric or subtitle files for a media item by extension alone. Videos use the
 * subtitle list and other items the lyric list, compared case-insensitively on the name's end.
 * findLyricFiles looks only in the item's own folder, while scanLyricFiles checks every file path
 * the media store reports. Both return an empty list rather than null when nothing is found.
 */
package lyric;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the lyric (song) or subtitle (video) files that may belong to an item.
 */
public final class LyricFileUtil {
    private static final String[] LYRIC = {".lrc", ".txt"};
    private static final String[] SUBTITLE = {".srt", ".ass", ".ssa", ".vtt", ".sub", ".smi"};

    private LyricFileUtil() {
    }

    /** The matching files in the item's own folder. */
    public static List<LyricFile> findLyricFiles(MediaItem item) {
        List<LyricFile> result = new ArrayList<>();
        // A null path, or a file with no parent folder, yields an empty result instead of an
        // exception.
        File dir = item.getPath() == null ? null : new File(item.getPath()).getParentFile();
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile() && matches(item, child.getName())) {
                    result.add(new LyricFile(child));
                }
            }
        }
        return result;
    }

    /** The matching files anywhere on the device, as the media store lists them. */
    public static List<LyricFile> scanLyricFiles(Context context, MediaItem item) {
        List<LyricFile> result = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && matches(item, path)) {
                    File file = new File(path);
                    // Only paths that exist as files are kept.
                    if (file.isFile()) {
                        result.add(new LyricFile(file));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure of the query returns the files gathered so far.
            return result;
        }
        return result;
    }

    private static boolean matches(MediaItem item, String name) {
        // The root locale keeps lowercasing independent of the device language, so SONG.LRC
        // matches .lrc.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : item.isVideo() ? SUBTITLE : LYRIC) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
