package lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live screens, in the order they were created, and the one last resumed.
 */
public final class ActivityInit {
    private static final List<Activity> activities = new ArrayList<>();
    private static Activity resumedActivity;

    private ActivityInit() {
    }

    /** The context a screen is built on; the app keeps the system's language. */
    public static Context wrapContext(Context base) {
        return base;
    }

    public static void onActivityCreate(Activity activity) {
        activities.add(activity);
    }

    public static void onActivityResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onActivityDestroy(Activity activity) {
        activities.remove(activity);
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    /** The live screens, oldest first (a copy). */
    public static List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public static Activity getResumedActivity() {
        return resumedActivity;
    }

    /** Ends every live screen, the oldest first. */
    public static void finishAll() {
        for (Activity activity : getActivities()) {
            com.lb.library.AndroidUtil.end(activity);
        }
    }
}
