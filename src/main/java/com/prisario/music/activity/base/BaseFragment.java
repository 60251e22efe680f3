package com.prisario.music.activity.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import event.EventDispatcher;

import free.online.hd.video.player.R;

import listener.ListenerManager;

import theme.Theme;
import theme.ThemeAware;
import theme.ThemeManager;

public abstract class BaseFragment extends BFragment<BaseActivity> implements CustomEventListener, ThemeAware {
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

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onDestroyView() {
        EventDispatcher.getInstance().unregister(this);
        ListenerManager.getInstance()
                .removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // A theme change can arrive while the fragment has no view, and then there is nothing to
        // restyle.
        if (rootView != null) {
            ThemeManager.getInstance().applyTheme(rootView, theme, this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The theme is applied before registering, so the view is already styled when the first
        // event arrives.
        onThemeChanged(ThemeManager.getInstance().getTheme());
        EventDispatcher.getInstance().register(this);
        ListenerManager.getInstance()
                .addListener(this);
        view.post(new a_2(this, 1));
    }

    @Override
    public void onCustomEvent(Object event) {

    }

}
