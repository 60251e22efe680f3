package backup;

import android.content.Context;
import android.os.Environment;

import app.mediastore.MediaDatabase;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Saves the user's lists of a media type (0 audio, 1 video) to a backup file: one JSON file per
 * backup, named playlist_TYPE_TIME.json, holding each list's name and the paths of its items.
 * app.backup.PlaylistBackupHelper lists and restores these files.
 */
public final class PlaylistBackup {

    private PlaylistBackup() {
    }

    /** True when the shared storage that holds the backups is not mounted. */
    public static boolean isUnavailable() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The folder of the backup files; null when there is no shared storage. */
    public static File getBackupDir(Context context) {
        return context.getExternalFilesDir("backup");
    }

    /** Writes a backup of all lists of the type; false when nothing could be written. */
    public static boolean backup(Context context, int type) {
        File dir = getBackupDir(context);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        try {
            JSONArray lists = new JSONArray();
            for (MediaSet set : MediaDatabase.getPlaylists(type, false, false)) {
                JSONArray paths = new JSONArray();
                for (MediaItem item : MediaDatabase.getItemsInSet(type, set, false)) {
                    paths.put(item.getPath());
                }
                lists.put(new JSONObject().put("name", set.getName()).put("items", paths));
            }
            JSONObject root = new JSONObject().put("type", type).put("lists", lists);
            File file = new File(dir, "playlist_" + type + "_" + System.currentTimeMillis() + ".json");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
