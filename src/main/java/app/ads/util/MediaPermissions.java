/*
 * Picks the two runtime media permissions to request, depending on whether the device runs Android
 * 13 or later.
 */
package app.ads.util;

import util.AndroidVersion;

public class MediaPermissions {

    public static String[] getMediaPermissions() {
        String readPermission;
        String writePermission;
        if (AndroidVersion.isAndroid13OrLater()) {
            readPermission = "android.permission.READ_MEDIA_VIDEO";
            // On this branch the variable named writePermission holds the audio read permission.
            writePermission = "android.permission.READ_MEDIA_AUDIO";
        } else {
            readPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
            writePermission = "android.permission.READ_EXTERNAL_STORAGE";
        }
        return new String[]{readPermission, writePermission};
    }

}
