package app.backup;

import android.content.Context;

import app.mediastore.MediaDatabase;

import backup.PlaylistBackup;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists and restores the list backups written by {@link PlaylistBackup}.
 */
public final class PlaylistBackupHelper {

    private PlaylistBackupHelper() {
    }

    /** The backup files of the media type, newest first; empty when there are none. */
    public static List<File> listBackupFiles(Context context, int type) {
        List<File> files = new ArrayList<>();
        File dir = PlaylistBackup.getBackupDir(context);
        File[] found = dir == null ? null : dir.listFiles();
        if (found != null) {
            for (File file : found) {
                if (file.getName().startsWith("playlist_" + type + "_")) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, (lhs, rhs) -> Long.compare(rhs.lastModified(), lhs.lastModified()));
        return files;
    }

    /**
     * Brings back the lists of a backup: a list that is missing is created, and the items still
     * in the library are added to it. False when the file cannot be read.
     */
    public static boolean restore(Context context, File file, int type) {
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Map<String, MediaItem> itemsByPath = new HashMap<>();
            for (MediaItem item : MediaDatabase.getAllMediaItems(true)) {
                itemsByPath.put(item.getPath(), item);
            }
            JSONArray lists = root.getJSONArray("lists");
            for (int i = 0; i < lists.length(); i++) {
                JSONObject list = lists.getJSONObject(i);
                String name = list.getString("name");
                MediaSet set = MediaDatabase.getMediaSetByName(name, type);
                if (set == null) {
                    set = new MediaSet(0, name);
                    set.setType(type);
                    MediaDatabase.addMediaSets(Arrays.asList(set), false);
                }
                List<MediaItem> items = new ArrayList<>();
                JSONArray paths = list.getJSONArray("items");
                for (int j = 0; j < paths.length(); j++) {
                    MediaItem item = itemsByPath.get(paths.getString(j));
                    if (item != null) {
                        items.add(item);
                    }
                }
                MediaDatabase.addItemsToSet(items, set);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
