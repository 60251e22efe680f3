/*
 * Tells whether an app is installed by asking the package manager for its package info.
 */
package apps;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks the package manager whether an app is installed.
 */
public class PackageChecker {

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flags 0 asks for no extra details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
