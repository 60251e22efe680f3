/*
 * Sets an audio MediaStore entry as the device's default ringtone. setAsRingtone applies it at
 * once when AndroidVersion.isAndroidM is false or the write-settings permission is already
 * granted. Otherwise it remembers the id in pendingRingtoneId and opens the system screen for
 * granting that permission. A later call to resumePendingRingtone applies the remembered id once
 * the permission is present. applyRingtone clears the pending id and runs the MediaStore update
 * and ringtone change on a background executor, showing a success or failure toast.
 */
package app.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import free.online.hd.video.player.R;

import executor.BackgroundExecutor;
import util.AndroidVersion;
import app.util.AppContext;
import app.util.Logger;
import com.lb.library.ToastUtil;

public class RingtoneHelper {
    private static final String TAG = "RingtoneHelper";


    /**
     * The id waiting for permission, where 0 means none, so an audio id of 0 can never be resumed.
     */
    private static int pendingRingtoneId = 0;


    /**
     * Set the RINGTONE for an audio file
     *
     * @param id MediaStore Audio id
     */
    private static void applyRingtone(final int id) {
        // Cleared before the context check, so each request is tried at most once, even when it is
        // dropped because there is no context.
        pendingRingtoneId = 0;
        final Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }

        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();

                    // mark the file as a ringtone
                    values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                    // Flags the row with this _ID as a ringtone before its URI is made the
                    // default.
                    context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                            MediaStore.Audio.AudioColumns._ID + "=?", new String[]{String.valueOf(id)});
                    // set default ringtone
                    Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
                    ToastUtil.show(context, R.string.dlg_ringtone_success);
                } catch (Exception e) {
                    if (Logger.enabled) {
                        e.printStackTrace();
                    }
                    // A failure in either step shows the failure toast. An update already made by
                    // the first step stays in place if only the second step fails.
                    ToastUtil.show(context, R.string.dlg_ringtone_failed);
                }
            }
        });
    }

    /**
     * set as ringtone
     */
    @SuppressLint("NewApi")
    public static void setAsRingtone(Activity activity, int id) {
        // When AndroidVersion.isAndroidM is false, no write-settings check is made and the
        // ringtone is applied directly.
        if (!AndroidVersion.isAndroidM() || Settings.System.canWrite(activity)) {
            applyRingtone(id);
        } else {
            try {
                // Stored before launching so resumePendingRingtone can find it, and reset to 0
                // below if the launch throws.
                pendingRingtoneId = id;
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 0x4b3f);
            } catch (Exception e) {
                if (Logger.enabled) {
                    e.printStackTrace();
                }
                pendingRingtoneId = 0;
                ToastUtil.show(activity, R.string.dlg_ringtone_failed);
            }
        }
    }

    /**
     * Applies a ringtone request that was waiting for the write-settings permission.
     */
    @SuppressLint("NewApi")
    public static void resumePendingRingtone() {
        if (Logger.enabled) {
            Log.i(TAG, "handleRingtoneRequest");
        }
        Application context = AppContext.getInstance().getApplication();
        // Only M and later can reach this with a pending id, since earlier versions apply at once.
        // If the permission is still missing, the id stays pending for a later call.
        if ((pendingRingtoneId != 0) &&
                (AndroidVersion.isAndroidM() && (context != null) && Settings.System.canWrite(context))) {
            applyRingtone(pendingRingtoneId);
        }
    }


}
