package util;

import android.os.Environment;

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
     * RELATIVE_PATH, e.g. "Music/" for /storage/emulated/0/Music/a.mp3; the primary volume is the
     * external storage directory wherever it is mounted). A path on no storage
     * volume is returned as it is.
     */
    public static String getRelativePath(String path) {
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        Matcher matcher = VOLUME_ROOT.matcher(path);
        if (!path.startsWith(primary) && !matcher.find()) {
            return path;
        }
        String rest = path.startsWith(primary) ? path.substring(primary.length()) : path.substring(matcher.end());
        int slash = rest.lastIndexOf('/');
        return slash < 0 ? "" : rest.substring(0, slash + 1);
    }

    /**
     * The folder part of a path, e.g. "/a/b" for "/a/b/c.mp3"; null for a null path.
     */
    public static String getFolderPath(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash > 0 ? path.substring(0, slash) : "";
    }

    /** The file name of a path, with or without its extension ("c.mp3" or "c" for "/a/b/c.mp3"). */
    public static String getFileName(String path, boolean withExtension) {
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return withExtension || dot <= 0 ? name : name.substring(0, dot);
    }

    /** The file name without its extension, e.g. "c" for "/a/b/c.mp3". */
    /**
     * A file name for path that is free in its folder: the path's own name when nothing is there,
     * otherwise the name with the suffix (and then a number) put before the extension, e.g.
     * "a.mp3" gives "a_clip.mp3", then "a_clip1.mp3".
     */
    public static String getUniqueFileName(String path, String suffix) {
        File file = new File(path);
        if (!file.exists()) {
            return file.getName();
        }
        String base = getNameWithoutExtension(path) + suffix;
        String extension = getExtension(path, true);
        String name = base + extension;
        for (int i = 1; new File(file.getParentFile(), name).exists(); i++) {
            name = base + i + extension;
        }
        return name;
    }

    public static String getNameWithoutExtension(String path) {
        return getFileName(path, false);
    }

    /** The extension of a path, with or without the dot (".mp3" or "mp3"); "" when it has none. */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path, true);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    /** The parent folder of a path, e.g. "/a/b" for "/a/b/c.mp3"; null for a null path. */
    public static String getParentPath(String path) {
        return path == null ? null : new File(path).getParent();
    }

    /** The name of the parent folder of a path, e.g. "b" for "/a/b/c.mp3"; null for a null path. */
    public static String getParentName(String path) {
        String parent = getParentPath(path);
        return parent == null ? null : new File(parent).getName();
    }

    /** A folder path as the user reads it: its name, the last segment ("Movies" for "/a/Movies"). */
    public static String getDisplayPath(String path) {
        return path == null ? null : new File(path).getName();
    }

    /** Deletes the file at path; a folder is emptied first when recursive, else only if empty. */
    public static boolean deleteFile(String path, boolean recursive) {
        File file = new File(path);
        if (recursive && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getAbsolutePath(), true);
                }
            }
        }
        return file.delete();
    }

    /** True when the file or folder at path exists and may be written. */
    public static boolean canWrite(String path) {
        return path != null && new File(path).canWrite();
    }

    /** True for a path on a removable volume (e.g. /storage/1A2B-3C4D/...), not the built-in one. */
    public static boolean isUsbPath(String path) {
        if (path == null) {
            return false;
        }
        Matcher matcher = VOLUME_ROOT.matcher(path.endsWith("/") ? path : path + "/");
        return matcher.find() && !matcher.group(1).startsWith("emulated/") && !"self".equals(matcher.group(1));
    }
}
