package com.prisario.base.activity;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.music.activity.base.CustomEventListener;

import app.base.ActivityListener;

import executor.ThreadPool;
import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. onCreate runs the hooks in this order: interceptBeforeSetContentView (true,
 * or a finish there, stops the creation), setSystemUiFlags, the content view from getLayoutId,
 * initView, onContentViewReady. It also loads data off the main thread (startLoad), delivers custom
 * events to the screen and its fragments (dispatchEvent), and queues work for after the next resume
 * while the state is saved (runAfterResumed).
 */
public abstract class BActivity extends AppCompatActivity implements ActivityListener, lifecycle.TrackedActivity {

    /** Set once, when the first screen of the process is created. */
    private static boolean applicationStarted;

    /** The view inflated from getLayoutId. */
    protected View mContentView;

    /** While false, back presses are swallowed. */
    protected boolean mCanBackPressed = true;

    private boolean afterSaveInstanceState;
    private boolean resumed;
    private final List<Runnable> resumeTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int themeStyle = getThemeStyle(ThemeManager.getInstance().getCurrentTheme());
        if (themeStyle != 0) {
            setTheme(themeStyle);
        }
        super.onCreate(savedInstanceState);
        if (!applicationStarted) {
            applicationStarted = true;
            startupAfterApplicationInitialized(getApplication());
        }
        if (interceptBeforeSetContentView(savedInstanceState) || isFinishing()) {
            return;
        }
        setSystemUiFlags(savedInstanceState);
        mContentView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(mContentView);
        int backgroundColor = getBackgroundColor(ThemeManager.getInstance().getCurrentTheme());
        if (backgroundColor != 0) {
            getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        initView(mContentView, savedInstanceState);
        onContentViewReady();
    }

    /**
     * Called once per process, by the first screen created, with the application already set up.
     */
    public void startupAfterApplicationInitialized(Application application) {
    }

    /**
     * Runs before the content view is set. Returning true stops the creation.
     */
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return false;
    }

    /** Sets the window's system bar flags, before the content view. */
    public void setSystemUiFlags(Bundle savedInstanceState) {
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    /** Runs once the content view is set and initView has run. */
    public void onContentViewReady() {
    }

    /** The style resource to create the screen with for the theme; 0 keeps the manifest's. */
    protected int getThemeStyle(Theme theme) {
        return 0;
    }

    /** The window's background colour for the theme; 0 keeps the style's. */
    protected int getBackgroundColor(Theme theme) {
        return 0;
    }

    /** Brings what the screen shows up to date; runs each time the screen resumes. */
    protected void onRefreshState() {
    }

    /** Whether a back press may leave this screen (a hook for the screens; true by default). */
    public boolean canExitOnBack() {
        return true;
    }

    /** True for the launcher screen, which does the start-up checks itself. */
    public boolean isFirstActivity() {
        return false;
    }

    /** True when the screen draws under a translucent status bar. */
    public boolean isTranslucentStatusStyle() {
        return false;
    }

    /** Shows the fragment as the screen's content; screens with swappable content override it. */
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
    }

    /** Runs loadData(null) off the main thread, then onDataLoaded on it. */
    public final void startLoad() {
        startLoad(null);
    }

    public final void startLoad(final Object arg) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadData(arg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            onDataLoaded(arg, result);
                        }
                    }
                });
            }
        });
    }

    /** Restyles the screen with the current theme; screens that have a theme override it. */
    public void refreshTheme() {
    }

    /** Loads the screen's data again; screens override it to show their loading state first. */
    protected void reload() {
        startLoad();
    }

    /** Runs off the main thread; the result goes to onDataLoaded. */
    protected Object loadData(Object arg) {
        return null;
    }

    protected void onDataLoaded(Object arg, Object result) {
    }

    /**
     * Delivers the event to this screen's onCustomEvent, then to every fragment (and child fragment)
     * that is a {@link CustomEventListener}.
     */
    public void dispatchEvent(Object event) {
        onCustomEvent(event);
        dispatchEvent(getSupportFragmentManager(), event);
    }

    private static void dispatchEvent(FragmentManager manager, Object event) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof CustomEventListener) {
                ((CustomEventListener) fragment).onCustomEvent(event);
            }
            if (fragment.isAdded()) {
                dispatchEvent(fragment.getChildFragmentManager(), event);
            }
        }
    }

    public void onCustomEvent(Object event) {
    }

    /** The fragment manager the screen's dialogs are shown with. */
    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    /** True between onSaveInstanceState and the next onResume, when fragments can't be committed. */
    public boolean isAfterSaveInstanceState() {
        return afterSaveInstanceState;
    }

    /**
     * Runs the task now when the screen is resumed, else after the next resume. With once set, a
     * task equal to one already waiting is not queued again.
     */
    public void runAfterResumed(Runnable task, boolean once) {
        if (resumed && !afterSaveInstanceState) {
            task.run();
        } else if (!once || !resumeTasks.contains(task)) {
            resumeTasks.add(task);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefreshState();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        resumed = true;
        afterSaveInstanceState = false;
        List<Runnable> tasks = new ArrayList<>(resumeTasks);
        resumeTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        afterSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }
}
