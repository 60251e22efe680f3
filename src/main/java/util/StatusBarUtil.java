package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for screens that draw behind a transparent status bar: the status bar can be
 * made transparent with dark or light icons, and a placeholder view ("status_bar_space") is sized
 * to the status bar's height so the content starts below it.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** The status bar's height in pixels, or 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Gives the placeholder view the status bar's height; a null view is ignored. */
    public static void setStatusBarSpace(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = getStatusBarHeight(view.getContext());
            view.setLayoutParams(params);
        }
    }

    public static void applyStatusBarHeight(View view) {
        setStatusBarSpace(view);
    }

    public static void fitStatusBar(View view) {
        setStatusBarSpace(view);
    }

    public static void fitStatusBarHeight(View view) {
        setStatusBarSpace(view);
    }

    public static void fitStatusBarSpace(View view) {
        setStatusBarSpace(view);
    }

    public static void setStatusBarPadding(View view) {
        setStatusBarSpace(view);
    }

    public static void applyPadding(View view) {
        setStatusBarSpace(view);
    }

    /** Light status bar: dark icons on a light background; otherwise light icons. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Makes the status bar transparent with the content drawn behind it; the flags pick dark
     * status bar icons and dark navigation bar icons.
     */
    public static void setStatusBar(Activity activity, boolean lightStatusBar, boolean lightNavigationBar) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (lightNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setStatusBarStyle(Activity activity, boolean lightStatusBar, boolean lightNavigationBar) {
        setStatusBar(activity, lightStatusBar, lightNavigationBar);
    }
}
