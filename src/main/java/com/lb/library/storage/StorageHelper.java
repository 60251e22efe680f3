package com.lb.library.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import navigation.BackPressHandler;
import storage.StorageObserver;

/**
 * The storage volumes of the device.
 */
public final class StorageHelper {

    private StorageHelper() {
    }

    /**
     * The root paths of the mounted storage volumes, the primary one first (e.g.
     * /storage/emulated/0 and /storage/1234-5678). The primary one is the external storage
     * directory; each other volume's root is found from the app's files folder on it, which lies
     * under Android/data.
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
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
        return paths;
    }

    private static final List<BackPressHandler> STORAGE_LISTENERS = new ArrayList<>();

    private static final StorageObserver.StorageListener STORAGE_OBSERVER = new StorageObserver.StorageListener() {
        @Override
        public void onStorageAdded() {
            notifyStorageChanged();
        }

        @Override
        public void onStorageRemoved() {
            notifyStorageChanged();
        }
    };

    /** The listener hears of every storage mounted or removed until it is removed. */
    public static synchronized void addStorageListener(BackPressHandler listener) {
        if (STORAGE_LISTENERS.isEmpty()) {
            StorageObserver.addListener(STORAGE_OBSERVER);
        }
        if (!STORAGE_LISTENERS.contains(listener)) {
            STORAGE_LISTENERS.add(listener);
        }
    }

    public static synchronized void removeStorageListener(BackPressHandler listener) {
        STORAGE_LISTENERS.remove(listener);
        if (STORAGE_LISTENERS.isEmpty()) {
            StorageObserver.removeListener(STORAGE_OBSERVER);
        }
    }

    /** Same as {@link #addStorageListener}. */
    public static void register(BackPressHandler listener) {
        addStorageListener(listener);
    }

    /** Same as {@link #removeStorageListener}. */
    public static void unregister(BackPressHandler listener) {
        removeStorageListener(listener);
    }

    private static synchronized void notifyStorageChanged() {
        for (BackPressHandler listener : new ArrayList<>(STORAGE_LISTENERS)) {
            listener.onStorageChanged();
        }
    }
}
