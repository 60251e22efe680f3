package fileops;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Finds the MIME type of a file from its extension.
 */
public final class MimeHelper {

    private MimeHelper() {
    }

    public static MimeInfo getMimeInfo(String path) {
        String extension = "";
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && dot > path.lastIndexOf('/')) {
            extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return new MimeInfo(extension, mimeType == null ? "application/octet-stream" : mimeType);
    }

    /** A file's extension (lower case, no dot) and MIME type. */
    public static class MimeInfo {
        public final String extension;
        public final String mimeType;

        MimeInfo(String extension, String mimeType) {
            this.extension = extension;
            this.mimeType = mimeType;
        }
    }
}
