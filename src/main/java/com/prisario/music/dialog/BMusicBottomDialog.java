/*
 * Base bottom-sheet dialog that keeps its content styled by the current theme and subscribed to
 * the EventBus while its view exists. onViewCreated applies the theme and registers, and
 * onDestroyView unregisters and detaches the back callback. onCreateDialog supplies a
 * BackPressDialog so that onStart can attach a BackPressCallback to that dialog's dispatcher.
 * Clearing the field on view destruction lets the next view lifetime attach a fresh callback.
 */
package com.prisario.music.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.base.activity.BBottomSheetDialog;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BackPressCallback;
import com.prisario.music.activity.base.CustomEventListener;

import theme.Theme;
import theme.ThemeAware;
import theme.ThemeManager;

import bus.EventBus;


public abstract class BMusicBottomDialog extends BBottomSheetDialog<BaseActivity> implements ThemeAware, CustomEventListener {

    public BackPressCallback backCallback;

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new BackPressDialog(requireContext(), getTheme());
    }

    @Override
    public boolean isLightStatusBar() {
        // The status bar follows the theme's lightness, while the navigation bar is always
        // reported as light.
        return ThemeManager.getInstance().getTheme().isLight();
    }

    @Override
    public final boolean isLightNavigationBar() {
        return true;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return ThemeManager.getInstance().getTheme().getDialogBackground();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // contentView is null before the view exists, and a theme change arriving then is skipped.
        if (contentView != null) {
            ThemeManager.getInstance().applyTheme(contentView, theme, this);
        }
    }

    @Override
    public void onDestroyView() {
        if (backCallback != null) {
            // detach the back-press callback from its dispatcher
            backCallback.remove();
            backCallback = null;
        }
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The current theme is applied to the new view before registering, so later theme events
        // only restyle an already-themed view.
        onThemeChanged(ThemeManager.getInstance().getTheme());
        EventBus.getInstance().register(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // onStart can run several times for one view, for example after onStop. The null check
        // keeps a second callback from being added to the dispatcher.
        if (dialog instanceof BackPressDialog && backCallback == null) {
            BackPressCallback backCallback = this.backCallback = new BackPressCallback(this, 1);
            ((BackPressDialog) dialog).getOnBackPressedDispatcher().addCallback(this, backCallback);
        }
    }

}
