package com.prisario.music.dialog;

import android.content.Context;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatDialog;

/**
 * A dialog whose back presses go through its own OnBackPressedDispatcher, so a dialog fragment
 * can take them with an OnBackPressedCallback. With no enabled callback the dialog is cancelled
 * as usual.
 */
public class BackPressDialog extends AppCompatDialog {
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(new Runnable() {
        @Override
        public void run() {
            BackPressDialog.super.onBackPressed();
        }
    });

    public BackPressDialog(Context context, int theme) {
        super(context, theme);
    }

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }
}
