/*
 * Builds paths for a hidden folder tree under a storage root and keeps a .nomedia marker in each
 * volume's privacy folder so media scanners skip it. Paths are joined as plain strings, and new
 * file names get a millisecond timestamp suffix. findStorageRoot and isNotPrimaryStorage sort a
 * path by substring match against the volume list or primary external storage. initHiddenFolders
 * only delegates to ensureNoMediaFiles.
 */
package app.ads.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lb.library.storage.StorageHelper;

import java.util.List;

import util.FileUtil;

public class HiddenStorageHelper {

    /**
     * Computed once, when the class loads, from primary external storage; it ends with a slash.
     */
    private static final String hideRootPath =
            Environment.getExternalStorageDirectory().getPath() +
                    "/.YtbPlayerHide/free.online.hd.video.player/.hideDB/";

    public static String getHideRootPath() {
        return hideRootPath;
    }

    public static String getNoMediaPath(String storageRoot) {
        return storageRoot + "/.YtbPlayerHide/free.online.hd.video.player/.privacy/.nomedia";
    }

    public static String getPrivacyDirPath(String storageRoot) {
        return storageRoot + "/.YtbPlayerHide/free.online.hd.video.player/.privacy/";
    }

    public static String createPrivacyFilePath(String storageRoot) {
        // TextUtils.isEmpty also catches null, so both fall back to primary external storage.
        if (TextUtils.isEmpty(storageRoot)) {
            storageRoot = Environment.getExternalStorageDirectory().getPath();
        }
        // The directory path ends with a slash, so the name is appended directly, e.g. root
        // "/storage/X" gives ".../.privacy/vault_<millis>"; two calls in the same millisecond give
        // the same path.
        return getPrivacyDirPath(storageRoot) + generatePrivacyFileName();
    }

    public static String getCameraExportPath() {
        return Environment.getExternalStorageDirectory() + "/DCIM/" + generatePlayerName();
    }

    private static String generatePrivacyFileName() {
        return "vault_" + System.currentTimeMillis();
    }

    private static String generatePlayerName() {
        return "player_" + System.currentTimeMillis();
    }

    /**
     * Returns the first volume, in StorageHelper's list order, whose path occurs anywhere inside
     * filePath; a null path or no match gives "".
     */
    public static String findStorageRoot(Context context, String filePath) {
        if (filePath != null) {
            List<String> storageVolumes = StorageHelper.getStoragePaths(context);
            for (int i = 0; i < storageVolumes.size(); i++) {
                if (filePath.contains(storageVolumes.get(i))) {
                    return storageVolumes.get(i);
                }
            }
        }
        return "";
    }

    public static boolean isNotPrimaryStorage(String filePath) {
        // A null path counts as primary storage, so the result is false.
        return filePath != null
                && !filePath.contains(Environment.getExternalStorageDirectory().getPath());
    }

    public static void ensureNoMediaFiles(Context context) {
        List<String> storageVolumes = StorageHelper.getStoragePaths(context);
        for (int i = 0; i < storageVolumes.size(); i++) {
            String noMediaPath = getNoMediaPath(storageVolumes.get(i));
            // Creates the marker only when it is missing, so repeated calls leave existing files
            // alone.
            if (!FileUtil.exists(noMediaPath)) {
                FileUtil.createFile(noMediaPath, true);
            }
        }
    }

    public static void initHiddenFolders(Context context) {
        ensureNoMediaFiles(context);
    }
}
