package media;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Window set-up of full-screen screens.
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    /**
     * With useCutout the content may extend into the display cutout on the short edges, so a
     * video fills the screen of a phone with a notch.
     */
    public static void setupWindow(Activity activity, boolean useCutout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = useCutout
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            activity.getWindow().setAttributes(params);
        }
    }

    /** Dark (true) or light status bar icons. */
    public static void setStatusBarDarkText(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Lays the content out behind a transparent status bar (true), or gives the bar back its space. */
    public static void setStatusBarTransparent(Activity activity, boolean transparent) {
        View decor = activity.getWindow().getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(transparent ? flags | layoutFlags : flags & ~layoutFlags);
        if (transparent) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** Drops the full-screen flag (true) so the status bar shows, or sets it again. */
    public static void clearFullScreen(Activity activity, boolean clear) {
        if (clear) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
