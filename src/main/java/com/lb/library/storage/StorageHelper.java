package com.lb.library.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes of the device.
 */
public final class StorageHelper {

    private StorageHelper() {
    }

    /**
     * The root paths of the mounted storage volumes, the primary one first (e.g.
     * /storage/emulated/0 and /storage/1234-5678). Each volume's root is found from the app's
     * files folder on it, which lies under Android/data.
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            String root = index > 0 ? path.substring(0, index) : null;
            if (root != null && !paths.contains(root)) {
                paths.add(root);
            }
        }
        if (paths.isEmpty()) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return paths;
    }
}
