/*
 * Tracks each live BActivity by listening to the application's activity lifecycle, and delivers
 * posted events to each of them on the main thread. init must run first: getInstance returns null
 * before it, and the list stays empty until the callbacks are registered.
 */
package dispatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a custom event to every screen still alive (BActivity.dispatchEvent: the screen and its
 * fragments), on the main thread.
 */
public class EventDispatcher implements Application.ActivityLifecycleCallbacks {
    private static EventDispatcher instance;
    /**
     * Filled and emptied from the lifecycle callbacks, which run on the main thread, the same
     * thread that post delivers on.
     */
    private final List<BActivity> activities = new ArrayList<>();

    /** Called once from the Application's onCreate, so that every screen is known. */
    public static synchronized void init(Application application) {
        instance = new EventDispatcher();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static synchronized EventDispatcher getInstance() {
        return instance;
    }

    public void post(final Object event) {
        // A new Handler on the main looper lets post be called from any thread, such as a download
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy, so screens created or destroyed while an event is handled do
                // not disturb the loop.
                for (BActivity activity : new ArrayList<>(activities)) {
                    activity.dispatchEvent(event);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities that are not BActivity are never tracked, so they get no events.
        if (activity instanceof BActivity) {
            activities.add((BActivity) activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
