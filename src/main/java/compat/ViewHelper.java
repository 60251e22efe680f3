package compat;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/**
 * View helpers over androidx.core.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** Sets the listener that gets the view's window insets. */
    public static void attachListener(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
