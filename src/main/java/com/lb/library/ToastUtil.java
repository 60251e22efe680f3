/*
 * Each show variant ends in onMainThread, which shows the toast at once on the main thread or else
 * posts it to the main looper; the alias methods only forward to show.
 */
package com.lb.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. Callers on worker threads (database and file tasks) are served too: the toast is
 * shown from the main thread.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /** The duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void show(Context context, int resId, int duration) {
        // The toast is built with the application context, so the caller's context serves only to
        // reach it.
        onMainThread(() -> Toast.makeText(context.getApplicationContext(), resId, duration).show());
    }

    public static void show(Context context, CharSequence text) {
        onMainThread(() -> Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    private static void onMainThread(Runnable show) {
        // On the main thread the toast is shown directly and keeps its order with the caller's
        // work; from other threads a new Handler posts it, and the call returns before it appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
