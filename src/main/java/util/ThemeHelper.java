package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Window styling shared by full-screen screens.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * Lays the screen out behind a transparent status bar.
     */
    public static void apply(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
