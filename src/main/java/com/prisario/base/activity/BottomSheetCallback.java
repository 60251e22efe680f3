/*
 * Closes the owning bottom sheet dialog when its sheet reaches the hidden state.
 */
package com.prisario.base.activity;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Dismisses a bottom sheet dialog once its sheet has been dragged away (hidden).
 */
public class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final BBottomSheetDialog<?> dialog;

    public BottomSheetCallback(BBottomSheetDialog<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // Every other state is ignored.
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            dialog.dismiss();
        }
    }

    /**
     * Sliding needs no handling.
     */
    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
