package insets;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Keeps a view clear of the system bars by giving it the system window insets as margins (its
 * padding stays as it is).
 */
public class DefaultInsetsListener implements InsetsListener {
    private final View view;

    public DefaultInsetsListener(View view) {
        this.view = view;
    }

    @Override
    public void onApplyInsets(WindowInsets insets) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            view.setLayoutParams(params);
        }
    }
}
