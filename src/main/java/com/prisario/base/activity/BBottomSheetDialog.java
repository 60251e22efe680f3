/*
 * Builds a full-window dialog whose content sits in a bottom sheet controlled by
 * BottomSheetBehavior. onCreateView inflates a fixed root layout and attaches the behavior and a
 * callback to the sheet container. It then places the view from createContentView at the bottom,
 * with the height from getSheetHeight. The window always fills the screen with the
 * translucent-navigation theme, and the sheet container receives the background drawable. The
 * behavior's hideable flag follows the dialog's cancelable flag.
 */
package com.prisario.base.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import listener.DialogListener;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.music.view.square.CornerFrameLayout;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import free.online.hd.video.player.R;

import compat.ViewHelper;

import util.ViewUtils;

public abstract class BBottomSheetDialog<T extends BActivity> extends BDialog<T> {

    /**
     * These view fields stay null until onCreateView runs, and onDestroyView does not clear them.
     */
    public CornerFrameLayout bottomSheetLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    public InterceptTouchCoordinatorLayout coordinatorLayout;
    public FrameLayout rootLayout;
    public View contentView;

    /**
     * A single final instance, so the object added to the behavior in onCreateView is the same one
     * onDestroyView removes.
     */
    public final BottomSheetCallback bottomSheetCallback = new BottomSheetCallback(this);

    /**
     * Returning null keeps the corners the layout defines; a non-null array goes straight to
     * setRadiusArray.
     */
    public float[] getCornerRadii() {
        return null;
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup parent);

    /**
     * 内容区域的高度
     */
    public int getSheetHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final View getBackgroundView(View rootView) {
        return bottomSheetLayout;
    }

    /**
     * Does nothing before onCreateView, while coordinatorLayout is still null.
     */
    public final void setDisallowInterceptTouch(boolean disallowIntercept) {
        if (coordinatorLayout != null) {
            coordinatorLayout.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public final boolean isBottomSheet() {
        return true;
    }

    @Override
    public final boolean isTranslucentNavigation() {
        return true;
    }

    @Override
    public final int getWindowWidth(Configuration configuration) {
        // -1 equals WindowManager.LayoutParams.MATCH_PARENT, so the window fills the screen and
        // the sheet is positioned inside it.
        return -1;
    }

    @Override
    public final int getWindowHeight(Configuration configuration) {
        return -1;
    }

    /**
     * The default acts only when first is false, which is the call from onCreateView: the sheet
     * opens expanded, with the largest peek height and the collapsed state skipped. Orientation
     * changes pass true, so by default they leave the state alone.
     */
    public void applyBehaviorState(BottomSheetBehavior behavior, boolean landscape, boolean first) {
        if (!first) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(Integer.MAX_VALUE);
            behavior.setSkipCollapsed(true);
        }
    }

    @Override
    public final void onOrientationChanged(boolean landscape) {
        if (bottomSheetBehavior != null) {
            applyBehaviorState(bottomSheetBehavior, landscape, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This check must run before super, because super updates isLandscape; afterwards the two
        // would always match. Example: portrait to landscape gives false != true, so the content
        // takes the height getSheetHeight returns for the new configuration.
        boolean landscape = ViewUtils.isLandscape(newConfig);
        if (isLandscape != landscape && contentView != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = getSheetHeight(newConfig);
            contentView.setLayoutParams(lp);
        }
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("InflateParams")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (FrameLayout) inflater.inflate(R.layout.b_dialog_bottom_sheet, null);
        coordinatorLayout = rootLayout.findViewById(R.id.coordinator);
        coordinatorLayout.setInterceptTouchEvent(false);

        bottomSheetLayout = rootLayout.findViewById(R.id.design_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        // A non-cancelable dialog gets a behavior that cannot be hidden by dragging.
        bottomSheetBehavior.setHideable(isCancelable());
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        applyBehaviorState(bottomSheetBehavior, isLandscape, false);

        float[] radii = getCornerRadii();
        if (radii != null) {
            bottomSheetLayout.setRadiusArray(radii);
        }

        contentView = createContentView(inflater, bottomSheetLayout);
        // A view that createContentView already attached is left where it is, because a View can
        // have only one parent and adding it again would throw.
        if (contentView.getParent() == null) {
            Configuration configuration = this.activity.getResources().getConfiguration();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getSheetHeight(configuration));
            lp.gravity = Gravity.BOTTOM;
            bottomSheetLayout.addView(contentView, lp);
        }

        rootLayout.findViewById(R.id.touch_outside).setOnTouchListener(new TouchOutsideListener(this, 0));
        bottomSheetLayout.setOnTouchListener(new BlockTouchListener());

        ViewHelper.attachListener(bottomSheetLayout, new DialogListener(this, 2));

        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback);
        }
        super.onDestroyView();
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        // Before onCreateView the behavior is null and only the dialog flag changes; onCreateView
        // copies the flag later through isCancelable().
        super.setCancelable(cancelable);
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setHideable(cancelable);
        }
    }

}
