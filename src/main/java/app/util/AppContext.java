package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application and follows its activities: how many are started and stopped, and whether
 * the app is in the foreground. Listeners hear of count changes and foreground changes.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {

    /**
     * Hears of every change in the activity counts.
     */
    public interface CountListener {
        void onPackageCountChanged(Counter counter);
    }

    /**
     * Hears of foreground changes: state 1 when an activity of the app is started, 0 when none is.
     */
    public interface StateListener {
        void onPlayStateChanged(int state);
    }

    /**
     * The activity counts seen by a {@link CountListener}.
     */
    public interface Counter {
        /** Activities created and started, not yet stopped. */
        int getStartedCount();

        /** Activities created and stopped, not yet destroyed. */
        int getStoppedCount();

        Context getContext();
    }

    private static final AppContext INSTANCE = new AppContext();

    private final List<CountListener> countListeners = new ArrayList<>();
    private final List<StateListener> stateListeners = new ArrayList<>();
    private Application application;
    private int startedCount;
    private int stoppedCount;

    /** Set once the start-up work after the media permission has run in this process. */
    public boolean startupDone;
    /** The screen that this process forwarded to the launcher; only it is opened from there. */
    public String forwardedTarget;
    private java.lang.ref.WeakReference<Activity> currentActivity;
    private android.support.v4.media.session.MediaSessionCompat mediaSession;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /**
     * Called once from the Application's onCreate.
     */
    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    /** Activities started and not yet stopped; 0 while the app is in the background. */
    public int getStartedCount() {
        return startedCount;
    }

    public void addCountListener(CountListener listener) {
        countListeners.add(listener);
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    private final Counter counter = new Counter() {
        @Override
        public int getStartedCount() {
            return startedCount;
        }

        @Override
        public int getStoppedCount() {
            return stoppedCount;
        }

        @Override
        public Context getContext() {
            return application;
        }
    };

    private void notifyCount() {
        for (CountListener listener : new ArrayList<>(countListeners)) {
            listener.onPackageCountChanged(counter);
        }
    }

    private void notifyState(int state) {
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onPlayStateChanged(state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        stoppedCount++;
        notifyCount();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        stoppedCount--;
        startedCount++;
        notifyCount();
        if (startedCount == 1) {
            notifyState(1);
        }
    }

    /**
     * The activity resumed last, kept weakly; null before any was.
     */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new java.lang.ref.WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        stoppedCount++;
        notifyCount();
        if (startedCount == 0) {
            notifyState(0);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        stoppedCount--;
        notifyCount();
    }

    /** The media session of the music service while it runs, else null. */
    public android.support.v4.media.session.MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public void setMediaSession(android.support.v4.media.session.MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }
}
