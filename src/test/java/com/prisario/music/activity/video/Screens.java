package com.prisario.music.activity.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What the job tests of this package share: the views of every window on screen (dialogs, popups). */
final class Screens {

    private Screens() {
    }

    /**
     * The app's state kept in static fields outlives a test (the tests share one process): the
     * settings and theme singletons still hold the previous test's stores, the click guard its
     * last click time, and the lock flag its last value. They are set as at a fresh start.
     */
    static void freshStart() throws ReflectiveOperationException {
        for (Class<?> holder : new Class<?>[]{app.media.PlayerSettings.class, app.theme.ColorThemeFactory.class}) {
            java.lang.reflect.Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        theme.ThemeManager.getInstance().setThemeFactory(app.theme.ColorThemeFactory.getInstance());
        java.lang.reflect.Field lastClick = app.media.ClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        app.playback.PlaybackResumeTimer.enabled = true;
    }

    /** The root views of every window, the newest last. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field field = global.getClass().getDeclaredField("mRoots");
            field.setAccessible(true);
            List<View> views = new ArrayList<>();
            for (Object root : (List<Object>) field.get(global)) {
                views.add((View) root.getClass().getMethod("getView").invoke(root));
            }
            return views;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view with this id in the newest window that shows one. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(int id) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return (T) view;
            }
        }
        throw new AssertionError("no window shows " + id);
    }

    /** Clicks the shown text view with this text in the newest window that has one. */
    static void clickText(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            TextView view = withText(windows.get(i), text);
            if (view != null) {
                click(view);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Clicks the view, the list row it sits in, or the nearest parent that takes clicks. */
    static void click(View view) {
        while (!view.hasOnClickListeners()) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static TextView withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
