/*
 * Gets the device's default vibrator and runs a one-shot vibration, choosing the API by Android
 * version.
 */
package app.ads.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

public class VibrateUtils {
    public static Vibrator getVibrator(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            // From Android 12 on, the vibrator comes through VibratorManager.
            return vibratorManager.getDefaultVibrator();
        } else {
            return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public static void vibrate(long time,Vibrator vibrator ){
        if (vibrator!=null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                // Pattern {0, time}: no delay, then vibrate for time milliseconds; repeat index -1
                // plays it once.
                vibrator.vibrate(new long[]{0, time}, -1);
            }
        }

    }
}
