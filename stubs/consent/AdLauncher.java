package consent;

import android.app.Activity;

/**
 * Stand-in for the maker's ad consent step (consent.AdLauncher), which is not available here. No
 * consent form is needed, so the listener is told result 0 (go on) at once.
 */
public final class AdLauncher {

    private AdLauncher() {
    }

    public static void launch(Activity activity, LaunchOptions options) {
        if (options.listener != null) {
            options.listener.onResult(0);
        }
    }
}
