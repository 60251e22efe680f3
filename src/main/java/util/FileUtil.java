package util;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File helpers working on paths.
 */
public final class FileUtil {

    /** A storage volume's root: /storage/emulated/N/ or /storage/XXXX-XXXX/. */
    private static final Pattern VOLUME_ROOT = Pattern.compile("^/storage/(emulated/\\d+|[^/]+)/");

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Creates the file (isFile true) or the folder at path, with its missing parent folders.
     */
    public static boolean createFile(String path, boolean isFile) {
        File file = new File(path);
        if (!isFile) {
            return file.mkdirs() || file.isDirectory();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * The folder of path relative to its storage volume, ending in '/' (the MediaStore
     * RELATIVE_PATH, e.g. "Music/" for /storage/emulated/0/Music/a.mp3). A path on no storage
     * volume is returned as it is.
     */
    public static String getRelativePath(String path) {
        Matcher matcher = VOLUME_ROOT.matcher(path);
        if (!matcher.find()) {
            return path;
        }
        String rest = path.substring(matcher.end());
        int slash = rest.lastIndexOf('/');
        return slash < 0 ? "" : rest.substring(0, slash + 1);
    }
}
