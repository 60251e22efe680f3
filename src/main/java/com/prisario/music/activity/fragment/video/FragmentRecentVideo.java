/*
 * Hosts the recent-play screen: a toolbar titled with the recent_play string, a container holding
 * a FragmentRecentVideoDetails child, and an options menu with search, more and app-wall actions.
 * initViews adds the child only on a fresh start and then invalidates the menu so that
 * onPrepareOptionsMenu builds it. Theme changes invalidate the menu again, so the action views are
 * re-inflated and re-registered for theming.
 */
package com.prisario.music.activity.fragment.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import helper.FragmentHelper;

import adapter.RecentVideoMenuListener;

import runnable.ViewDelayedTask;

public class FragmentRecentVideo extends BaseFragment {


    @Override
    public final int getLayoutResId() {
        return R.layout.video_fragment_recent_video;
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        setHasOptionsMenu(true);
        CustomToolbarLayout toolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setTitle((BaseActivity) activity, ((BaseActivity) activity).getString(R.string.recent_play));
        // With saved state, the child fragment manager restores the details fragment itself, so
        // adding it again would create a second copy. The class name serves as the fragment tag.
        if (bundle == null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            a_2 transaction = FragmentHelper.beginTransaction(childFragmentManager, childFragmentManager);
            transaction.e(R.id.safe_fragment_container, new FragmentRecentVideoDetails(),
                    FragmentRecentVideoDetails.class.getName());
            transaction.i(true, true);
        }
        ((BaseActivity) activity).invalidateOptionsMenu();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops repeated invalidations from stacking duplicate items. Each rebuild
        // registers the fresh action views with ThemeManager, and both listeners are
        // RecentVideoMenuListener instances told apart by the index 0 or 1.
        menu.clear();
        ((BaseActivity) activity).getMenuInflater().inflate(R.menu.menu_fragment_video, menu);
        View actionSearch = menu.findItem(R.id.menu_search).getActionView();
        actionSearch.setOnClickListener(new RecentVideoMenuListener(this, 0));
        ThemeManager.getInstance().register(actionSearch);
        View actionMore = menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.main_title_image_more);
        actionMore.setOnClickListener(new RecentVideoMenuListener(this, 1));
        ThemeManager.getInstance().register(actionMore);
        AppWallView appwall = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().register(appwall);
        // The app-wall item may have no action view. When it does, a ViewDelayedTask is posted to
        // it 300 ms after the menu is built.
        if (appwall != null) {
            appwall.postDelayed(new ViewDelayedTask(appwall, 3), 300);
        }
    }

    @Override
    public final void onThemeChanged(Theme themeItem) {
        super.onThemeChanged(themeItem);
        ((BaseActivity) activity).supportInvalidateOptionsMenu();
    }

}
