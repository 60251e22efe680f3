package insets;

import android.view.WindowInsets;

/**
 * Hears of the window insets an {@link InsetsHost} receives.
 */
public interface InsetsListener {
    void onApplyInsets(WindowInsets insets);
}
