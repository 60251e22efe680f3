package com.prisario.music.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.audio.AudioController;
import app.base.ActivityListener;

import bus.EventBus;

import free.online.hd.video.player.R;


import theme.Theme;
import theme.ThemeAware;
import theme.ThemeManager;

public abstract class BaseFragment extends BFragment<BaseActivity> implements CustomEventListener, ThemeAware, ActivityListener {
    public boolean isFloatingButtonEnabled() {
        return false;
    }

    /**
     * Detaches the button from the previous page's list. It drops the scroll listener and both
     * view references so the old list no longer drives the button, then restores the default icon
     * and animation.
     */
    public void resetFloatingButton(CustomFloatingActionButton fab, RecyclerLocationView recyclerLocationView) {
        if (fab != null) {
            RecyclerView recyclerView = fab.recyclerView;
            if (recyclerView != null) {
                recyclerView.setOnScrollListener(null);
            }
            // The button becomes its own click listener again, replacing any listener set for a
            // specific page.
            fab.setOnClickListener(fab);
            fab.locationView = null;
            fab.recyclerView = null;
            fab.setImageResource(R.drawable.ic_shuffle);
            fab.setAnimated(true);
        }
        if (recyclerLocationView != null) {
            recyclerLocationView.setAllowShown(false);
        }
    }

    /**
     * Sets the screen's floating button up for this page: detached from any previous list, shown
     * when this page uses it. Pages with a list attach it after calling this.
     */
    public void updateFloatingButton(CustomFloatingActionButton fab, RecyclerLocationView recyclerLocationView) {
        resetFloatingButton(fab, recyclerLocationView);
        if (fab != null) {
            fab.setAllowShown(isFloatingButtonEnabled());
        }
    }

    /** Leaves the page, as the back key does. */
    public void goBack() {
        activity.onBackPressed();
    }

    /** Returns true when the page consumed the back press (e.g. went up a folder). */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Loads the page's data off the main thread with loadData, then hands it to onDataLoaded on
     * the main thread.
     */
    public void reloadData() {
        runBackgroundTask(null);
    }

    /**
     * Starts loading the page's data again (loadData off the main thread, then onDataLoaded).
     * Pages override it to reset their empty view or refresh state first, then call it.
     */
    protected void refreshList() {
        runBackgroundTask(null);
    }

    /** Runs on a background thread; the result goes to onDataLoaded. */
    protected Object loadData(Object param) {
        return null;
    }

    /** Runs on the main thread with what loadData returned. */
    protected void onDataLoaded(Object param, Object data) {
    }

    @Override
    public Object processData(Object data) {
        return loadData(data);
    }

    @Override
    public void onDataReceived(Object backgroundParameter, Object processDataParameter) {
        onDataLoaded(backgroundParameter, processDataParameter);
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        AudioController.getInstance()
                .removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // A theme change can arrive while the fragment has no view, and then there is nothing to
        // restyle.
        if (rootView != null) {
            ThemeManager.getInstance().applyTheme(rootView, theme, this);
            onSkinChanged(theme);
        }
    }

    /** Called after the theme walk has restyled the page's views; pages restyle the rest here. */
    public void onSkinChanged(Theme theme) {
    }

    /** The page's layout; pages give it here or by overriding getLayoutResId. */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
    }

    /** Sets the inflated page up; pages do it here or by overriding initViews. */
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        onViewCreated(rootView, inflater, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The theme is applied before registering, so the view is already styled when the first
        // event arrives.
        onThemeChanged(ThemeManager.getInstance().getTheme());
        EventBus.getInstance().register(this);
        AudioController.getInstance()
                .addListener(this);
        view.post(new Runnable() {
            @Override
            public void run() {
                activity.resetFloatingViewState();
            }
        });
    }

    @Override
    public void onCustomEvent(Object event) {

    }

}
