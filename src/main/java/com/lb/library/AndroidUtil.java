/*
 * Loads the android_util native library the first time the class is used and exposes its entry
 * points as static native methods.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public abstract class AndroidUtil {

    static {
        // A load failure is swallowed here and shows up as UnsatisfiedLinkError on the first
        // native call.
        try {
            System.loadLibrary("android_util");
        } catch (UnsatisfiedLinkError ignore) {
        }
    }

    public static void init(Application context) {
        try {
            // If the native init cannot link, the whole process is killed rather than left running
            // without it.
            initInternal(context, -1503601952);
        } catch (UnsatisfiedLinkError e) {
            Process.killProcess(Process.myPid());
        }
    }

    private static native void initInternal(Context context, int versionCode);

    public static native void start(Context context, Class<? extends Activity> activityClass);

    public static native void end(Activity activity);

    public static native String poll(Context context, String str);

}
