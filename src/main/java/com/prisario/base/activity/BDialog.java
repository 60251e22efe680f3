/*
 * Base DialogFragment that binds a dialog to its host BActivity and configures the window from
 * overridable hooks. onAttach stores the activity and its orientation, and onCreate fixes the
 * style and the cancelable flag. onGetLayoutInflater applies system bar and full-screen flags,
 * onStart sets gravity, size, dim, soft-input mode and animations, and onViewCreated puts
 * getBackgroundDrawable on getBackgroundView. A change of orientation recomputes the window size
 * and calls onOrientationChanged. Show calls are dropped once state is saved, and dismiss() defers
 * through the activity in that case.
 */
package com.prisario.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tasks.ActivityResultRunnable;
import dialogsupport.DismissListener;

import com.prisario.music.dialog.DialogOpenVideoPermission;

import free.online.hd.video.player.R;

import executor.ThreadPool;

import util.ViewUtils;

public abstract class BDialog<T extends BActivity> extends DialogFragment {
    public BActivity activity;
    /**
     * Starts true, turns false in onCreate and onViewCreated, and turns true again in
     * onDestroyView.
     */
    public boolean isViewDestroyed = true;
    public boolean isLandscape;
    public DismissListener dismissListener;

    @SuppressWarnings("unused")
    public final void runBackgroundTask(Object parameter) {
        ThreadPool.getExecutor().execute(new ActivityResultRunnable(3, this, (String) parameter));
    }

    @SuppressWarnings("unused")
    public Object processData(Object parameter) {
        return null;
    }

    @SuppressWarnings("unused")
    public void onDataReceived(Object runBackgroundThreadParameter, Object processDataParameter) {
    }

    public View getBackgroundView(View rootView) {
        return rootView;
    }

    public boolean isTranslucentNavigation() {
        return false;
    }

    public boolean isLightNavigationBar() {
        return false;
    }

    public boolean isLightStatusBar() {
        return ViewUtils.isLightColor(getStatusBarColor());
    }

    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isBottomSheet() {
        return false;
    }

    public float getDimAmount() {
        return 0.35f;
    }

    public int getWindowWidth(Configuration configuration) {
        // Dialogs that are not bottom sheets use ViewUtils.getScaledScreenWidth with factor 0.9
        // for the given configuration; bottom sheets fill the width.
        return isBottomSheet() ? WindowManager.LayoutParams.MATCH_PARENT : ViewUtils.getScaledScreenWidth(activity, configuration, 0.9f);
    }

    public int getWindowHeight(Configuration configuration) {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * -1 means no override: onStart then leaves the window's soft input mode as it is.
     */
    public int getSoftInputMode() {
        return -1;
    }

    public void onOrientationChanged(boolean landscape) {
    }

    @Override
    public final void dismiss() {
        // Final, so this entry point always passes through the saved-state check below.
        dismissAllowingStateLoss();
    }

    public void dismissImmediately() {
        // Skips the saved-state check and calls the framework's dismissAllowingStateLoss at once.
        super.dismissAllowingStateLoss();
    }

    @Override
    public final void dismissAllowingStateLoss() {
        // With no attached activity nothing happens. Once the activity has saved its state,
        // dismissal goes to runAfterResumed with a runnable tagged "dismiss-" plus the subclass's
        // fully qualified name.
        if (activity != null) {
            if (!activity.isAfterSaveInstanceState()) {
                dismissImmediately();
            } else {
                activity.runAfterResumed(new DismissRunnable(this, "dismiss-" + this.getClass().getName()), true);
            }
        }
    }

    @CallSuper
    @Override
    public final Context getContext() {
        // Returns the stored activity, so this is null until onAttach has run.
        return activity;
    }

    @Override
    public final int getTheme() {
        return isTranslucentNavigation() ? R.style.DialogTranslucentNavigationTheme : super.getTheme();
    }

    @CallSuper
    @Override
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BActivity.
        this.activity = (BActivity) activity;
        isLandscape = ViewUtils.isLandscape(this.activity.getResources().getConfiguration());
    }

    @CallSuper
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = ViewUtils.isLandscape(newConfig);
        // Only a change of orientation acts here. isLandscape is updated first, so overrides of
        // the size hooks and onOrientationChanged read the new value.
        if (isLandscape != landscape) {
            isLandscape = landscape;
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                if (wlp != null) {
                    wlp.width = getWindowWidth(newConfig);
                    wlp.height = getWindowHeight(newConfig);
                    window.setAttributes(wlp);
                }
            }
            onOrientationChanged(landscape);
        }
    }

    @CallSuper
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style and cancelable are reset on every creation. A subclass that wants a non-cancelable
        // dialog must call setCancelable(false) after this runs.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        setShowsDialog(true);
        setCancelable(true);
        isViewDestroyed = false;
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        isViewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public abstract Drawable getBackgroundDrawable();

    @NonNull
    @Override
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // Super creates the dialog while the fragment shows as one, so getDialog() can return its
        // window here, before any content is inflated.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                if (isTranslucentNavigation()) {
                    ViewUtils.applySystemBarStyle(window, ViewUtils.isLightColor(Color.TRANSPARENT),
                            isLightNavigationBar(), isLightStatusBar(), getStatusBarColor());
                }
                if (isFullScreen()) {
                    // FLAG_NOT_FOCUSABLE is set here and cleared in onStart, so the window is
                    // non-focusable only between these two steps.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        }
        return inflater;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                if (wlp != null) {
                    // Bottom sheets anchor to the bottom and use their own animation style; the
                    // size comes from the activity's current configuration.
                    wlp.gravity = isBottomSheet() ? Gravity.BOTTOM : Gravity.CENTER;
                    Configuration configuration = this.activity.getResources().getConfiguration();
                    wlp.width = getWindowWidth(configuration);
                    wlp.height = getWindowHeight(configuration);
                    wlp.horizontalMargin = 0;
                    wlp.dimAmount = getDimAmount();
                    int softInputMode = getSoftInputMode();
                    if (softInputMode != -1) {
                        wlp.softInputMode = softInputMode;
                    }
                    wlp.windowAnimations = isBottomSheet() ? R.style.BottomDialogAnim : R.style.DialogAnim;
                    window.setAttributes(wlp);
                }
                if (isFullScreen()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                // A transparent window background leaves only the drawable placed on
                // getBackgroundView visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Touching outside cancels any dialog except instances of DialogOpenVideoPermission.
            dialog.setCanceledOnTouchOutside(!(this instanceof DialogOpenVideoPermission));
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isViewDestroyed = false;
        Drawable drawable = getBackgroundDrawable();
        // Plain dialogs put the drawable on the root view; the bottom sheet subclass returns its
        // inner sheet container instead.
        getBackgroundView(view).setBackground(drawable);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final int show(@NonNull FragmentTransaction transaction, String tag) {
        // Returns -1 without committing when the attached activity's state is already saved.
        if (activity != null && activity.isAfterSaveInstanceState()) {
            return -1;
        }
        int res = super.show(transaction, tag);
        return res;
    }

    @Override
    public final void showNow(FragmentManager manager, String tag) {
        // When the manager has already saved its state, this returns silently and shows nothing,
        // since committing then would throw.
        if (manager.isStateSaved()) return;
        super.showNow(manager, tag);
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        if (manager.isStateSaved()) return;
        super.show(manager, tag);
    }
}
