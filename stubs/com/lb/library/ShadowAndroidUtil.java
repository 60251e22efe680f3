package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library android_util behind {@link AndroidUtil}, which can't be had: a
 * Robolectric shadow. start opens the activity and end finishes it, the navigation those natives carry.
 * initInternal, an integrity check whose logic is hidden, refuses exactly as a missing library does,
 * so AndroidUtil.init's own reaction stays in force.
 */
@Implements(AndroidUtil.class)
public class ShadowAndroidUtil {

    @Implementation
    protected static void initInternal(Context context, int versionCode) {
        throw new UnsatisfiedLinkError("no android_util in java.library.path");
    }

    @Implementation
    protected static void start(Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Implementation
    protected static void end(Activity activity) {
        activity.finish();
    }
}
