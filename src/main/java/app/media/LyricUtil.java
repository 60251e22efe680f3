package app.media;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lyric and audio file helpers. Lyric files met during a file scan are remembered by name, so a
 * song can later be matched with the .lrc file of the same name.
 */
public class LyricUtil {
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".wav", ".ogg", ".oga", ".m4a", ".aac",
            ".flac", ".wma", ".amr", ".ape", ".mid", ".midi", ".opus", ".mka"};

    /**
     * Lower-case file name without extension to the lyric file's path.
     */
    private static final Map<String, String> lyrics = new ConcurrentHashMap<>();

    /**
     * The app's folder on shared storage for files it writes (lyrics, cut songs), ending with a
     * separator; created when missing.
     */
    public static String getDirectory() {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "HDVideoPlayer");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Remembers a lyric file found on storage; a later file of the same name replaces it.
     */
    public static void addLyric(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        lyrics.put(name.toLowerCase(Locale.ROOT), file.getAbsolutePath());
    }

    /**
     * Whether the path ends with a known audio extension, ignoring case.
     */
    public static boolean isAudioFile(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String extension : AUDIO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the path names an existing local file, so it can be opened and read.
     */
    public static boolean isPlayable(String path) {
        return path != null && new File(path).isFile();
    }

    /** True for the address of a network stream (http, https, rtsp, rtmp or mms). */
    public static boolean isStreamUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtsp://")
                || lower.startsWith("rtmp://") || lower.startsWith("mms://");
    }
}
