package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;

import free.online.hd.video.player.R;

/**
 * Window, screen and size helpers for activities and views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Same as {@link DensityUtil#dp2px(Context, float)}. */
    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    /** Same as {@link DensityUtil#dp2px(Context, float)}. */
    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    /** Same as {@link DensityUtil#spToPx(Context, float)}. */
    public static int sp2px(Context context, float sp) {
        return DensityUtil.spToPx(context, sp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    /** A screen at least 600 dp wide in its narrower side. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Equal within float rounding. */
    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < 1e-6f;
    }

    public static <T> ArrayList<T> arrayListOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The status bar height in pixels, 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Gives a placeholder view the height of the status bar, for layouts drawn behind it. */
    public static void applyStatusBarHeight(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = getStatusBarHeight(view.getContext());
            view.setLayoutParams(params);
        }
    }

    /** Window setup before the content is made: no title bar. */
    public static void setupActivity(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Lets the content draw behind a transparent status bar. */
    public static void setTransparentStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Sets the app's theme on the activity, before its content is inflated. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Window setup: fullscreen hides the status bar; transparentStatusBar draws the content behind
     * it; lightStatusBar gives it dark icons; navigationBarColor colours the navigation bar.
     */
    public static void configureWindow(Window window, boolean fullscreen, boolean transparentStatusBar,
                                       boolean lightStatusBar, int navigationBarColor) {
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (transparentStatusBar) {
            setTransparentStatusBar(window);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setNavigationBarColor(navigationBarColor);
    }

    /** Shows the string as a short toast. */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
