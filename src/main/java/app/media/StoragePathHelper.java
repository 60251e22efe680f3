/*
 * Finds the mount path of a storage volume by reflecting on the platform's hidden
 * StorageManager.getVolumes, VolumeInfo and DiskInfo APIs. It walks the volumes in list order and
 * returns the absolute path of the first one that has a disk and a path and passes the removable
 * test. If none matches, or any reflective step throws, it returns an empty string.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import app.util.Logger;

public class StoragePathHelper {
    @SuppressLint("PrivateApi")
    public static String getStoragePath(Context context, boolean removable) {
        // An empty string is returned both when nothing matches and when reflection fails, so
        // callers cannot tell the two apart.
        String path = "";
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> stroageVolumeClazz = null;
        Class<?> strogeDiskClazz = null;
        Class<?> strogeClazz = null;
        try {
            stroageVolumeClazz = Class.forName("android.os.storage.VolumeInfo");
            strogeDiskClazz = Class.forName("android.os.storage.DiskInfo");
            strogeClazz = Class.forName("android.os.storage.StorageManager");

            Method getVolumes = strogeClazz.getMethod("getVolumes");
            Method getDisk = stroageVolumeClazz.getMethod("getDisk");
            Method getPath = stroageVolumeClazz.getMethod("getPath");// volume root directory

            Method isUSB = strogeDiskClazz.getMethod("isUsb");
            Method isSD = strogeDiskClazz.getMethod("isSd");
            List<Object> volList = (List<Object>) getVolumes.invoke(storageManager);
            outloop:
            for (int i = 0; i < volList.size(); i++) {
                Object vol = volList.get(i);
                Object disk = getDisk.invoke(vol);
                // Volumes without a backing disk are skipped.
                if (disk != null) {
                    boolean sd = (boolean) isSD.invoke(disk);
                    boolean usb = (boolean) isUSB.invoke(disk);
                    File file = (File) getPath.invoke(vol);
                    // A volume is chosen when its USB flag equals removable, or otherwise when its
                    // SD flag differs from it. With removable true, a USB disk passes the first
                    // test, a non-USB non-SD disk passes the second, and a non-USB SD disk passes
                    // neither.
                    if (usb == removable) {
                        if (file != null) {
                            path = file.getAbsolutePath();
                            // The label leaves the loop at the first match, so later volumes are
                            // never examined.
                            break outloop;
                        }
                    } else if (sd != removable) {
                        if (file != null) {
                            path = file.getAbsolutePath();
                            break outloop;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.enabled) {
                e.printStackTrace();
            }
        }
        return path;
    }
}
