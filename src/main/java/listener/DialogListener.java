package listener;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets for a dialog's view, by type. Type 2: a bottom sheet that draws under the
 * navigation bar keeps its content above it, by a bottom padding of the bar's height.
 */
public class DialogListener implements OnApplyWindowInsetsListener {
    private final Object dialog;
    private final int type;

    public DialogListener(Object dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        if (type == 2) {
            int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
        }
        return insets;
    }
}
