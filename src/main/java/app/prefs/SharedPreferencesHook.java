/*
 * Reaches ActivityThread, its mH handler and Handler's mCallback field by reflection and swaps in
 * a wrapper around the existing callback. hooked takes the outcome of each attempt. A failed
 * attempt therefore leaves it false and lets a later call try again, while success makes every
 * later call return without doing anything.
 */
package app.prefs;

import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.util.Logger;
import app.util.Reflect;

public class SharedPreferencesHook {
    private static boolean hooked = false;

    /**
     * Installs a QueuedWorkFlushCallback on the ActivityThread's main handler.
     */
    public static void installHook() {
        boolean isHookSuccess = false;
        if (!hooked) {
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Method currentActivityThreadMethod = Reflect.getMethod(activityThreadClass, "currentActivityThread");
                if (currentActivityThreadMethod != null) {
                    currentActivityThreadMethod.setAccessible(true);
                    // currentActivityThread is static, so invoke ignores the Class object passed
                    // as the receiver.
                    Object activityThread = currentActivityThreadMethod.invoke(activityThreadClass);
                    if (activityThread != null) {
                        Handler mH = (Handler) Reflect.getFieldValue(activityThread, "mH");
                        if (mH != null) {
                            Class<?> handlerClass = Class.forName("android.os.Handler");
                            Field callbackField = Reflect.findField(handlerClass, "mCallback");
                            if (callbackField != null) {
                                callbackField.setAccessible(true);
                                // The current callback, which may be null, is read first and
                                // handed to the wrapper so it can delegate. The hooked flag stops
                                // a second successful call from wrapping the wrapper again.
                                callbackField.set(mH, new QueuedWorkFlushCallback((Handler.Callback) callbackField.get(mH)));
                                isHookSuccess = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any reflection failure is logged here and leaves isHookSuccess false, so hooked
                // stays false.
                Logger.error("SharedPreferencesHook", e);
            }
            if (Logger.debug) {
                // Reports the outcome only when Logger.debug is set.
                Log.e("SharedPreferencesHook", "hookSuccess:" + isHookSuccess);
            }
            hooked = isHookSuccess;
        }
    }
}
