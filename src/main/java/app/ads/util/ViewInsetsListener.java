/*
 * Passes window insets to one view's own onApplyWindowInsets, posted through ViewUtil so it runs
 * later. Does nothing for a null view or below API 20, where that View method is absent.
 */
package app.ads.util;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import insets.InsetsListener;

import util.ViewUtil;

public class ViewInsetsListener implements InsetsListener {
    private final View view;

    public ViewInsetsListener(View view) {
        this.view = view;
    }

    private void applyInsets(WindowInsets insets) {
        this.view.onApplyWindowInsets(insets);
    }

    @Override
    public void onApplyInsets(WindowInsets insets) {
        if (this.view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            ViewUtil.post(this.view, () -> applyInsets(insets));
        }
    }
}
