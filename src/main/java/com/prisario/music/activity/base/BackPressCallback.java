package com.prisario.music.activity.base;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.DialogFragment;

/**
 * The back-press callback of a screen (type 0, owner a {@link BackPressCallbackHolder} activity) or
 * of a bottom dialog (type 1, owner a DialogFragment, which a back press dismisses).
 */
public class BackPressCallback extends OnBackPressedCallback {
    private final Object owner;
    private final int type;

    public BackPressCallback(Object owner, int type) {
        super(true);
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void handleOnBackPressed() {
        if (type == 1) {
            ((DialogFragment) owner).dismiss();
            return;
        }
        if (!((BackPressCallbackHolder) owner).onHandleBackPressed()) {
            // Not consumed: step aside so the dispatcher's default (finishing the screen) runs.
            setEnabled(false);
            ((ComponentActivity) owner).getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        }
    }
}
