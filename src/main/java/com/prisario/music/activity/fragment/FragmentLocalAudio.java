/*
 * Shows the audio section as a ViewPager of six child fragments (songs, playlists, albums,
 * artists, genres, folders) under a toolbar, with a tab strip bound to the pager. initViews builds
 * the pages and titles in matching order, restores the last page from preferences, and posts
 * follow-up work to the pager's queue. onPause saves the current page under
 * "new_preference_tab_index", which the restore reads back on the next start. Selecting a tab
 * resets the floating button, and the first selection of the playlist tab opens a guide fragment.
 * onPrepareOptionsMenu rebuilds the menu on each call and shows its items only when the host is
 * MainActivity.
 */
package com.prisario.music.activity.fragment;

import preference.PreferenceEditor;
import helper.FragmentHelper;
import theme.Theme;
import theme.ThemeManager;
import app.Preferences;
import utils.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.ScaledTextTabLayout;
import com.prisario.music.view.index.RecyclerLocationView;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import task.PairRunnable;
import task.TargetRunnable;

import music.MenuClickListener;
import music.PagerReadyRunnable;

import adapter.TabPagerAdapter;

public class FragmentLocalAudio extends BaseFragment implements TabLayout.OnTabSelectedListener {
    public TabPagerAdapter adapter;
    public ViewPager pager;
    public ScaledTextTabLayout tabLayout;
    public RecyclerLocationView locationView;
    public AppWallView appWallView;

    /**
     * Static bridge to the base-class resetFloatingButton, which the override below replaces with
     * a posted runnable; it goes through the private superResetFloatingButton.
     */
    public static void callSuperResetFloatingButton(FragmentLocalAudio fragment, RecyclerLocationView recyclerView) {
        fragment.superResetFloatingButton(null, recyclerView);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_local;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // 设置工具栏布局
        ((CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout)).setupToolbar((BaseActivity) activity, ((BaseActivity) activity).getString(R.string.video_left_menu_audio), 0, null);

        // 初始化布局
        List<Fragment> list = new ArrayList<>(6);
        // Fragments and titles must stay in the same order, because the adapter pairs them by
        // position and saved tab indexes refer to these positions (0 songs, 1 playlists, 2 albums,
        // 3 artists, 4 genres, 5 folders).
        list.add(FragmentMusic.newInstance(new MediaSet(-1)));
        list.add(new FragmentPlayList());
        list.add(FragmentAlbum.newInstance(-5));
        list.add(FragmentAlbum.newInstance(-4));
        list.add(FragmentAlbum.newInstance(-8));
        list.add(FragmentAlbum.newInstance(-6));
        List<String> tabs = new ArrayList<>(6);
        tabs.add(((BaseActivity) activity).getString(R.string.songs));
        tabs.add(((BaseActivity) activity).getString(R.string.playlists));
        tabs.add(((BaseActivity) activity).getString(R.string.albums));
        tabs.add(((BaseActivity) activity).getString(R.string.artists));
        tabs.add(((BaseActivity) activity).getString(R.string.genres));
        tabs.add(((BaseActivity) activity).getString(R.string.folders));
        pager = rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter = new TabPagerAdapter(getChildFragmentManager(), list, tabs));

        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator_drawable);
        tabLayout.setSelectedTabIndicatorHeight(ViewUtils.dipToPx(activity, 3));
        // Runs after the adapter is set, so the restored index refers to an existing page.
        updateCurrentItem(pager, Preferences.getInstance());

        // Posted to the pager's queue, so it runs after this method returns and the views are
        // attached.
        pager.post(new PagerReadyRunnable(this));

        locationView = rootView.findViewById(R.id.recyclerview_location);
        // Hidden while this container is active; FragmentMusic.resetFloatingButton sets it back to
        // shown.
        locationView.setAllowShown(false);
        resetFloatingButton(null, locationView);
    }

    /**
     * With a pager, the reset is deferred through a posted PairRunnable; before the pager exists,
     * the base implementation runs at once. The passed button is ignored and null is sent on.
     */
    @Override
    public final void resetFloatingButton(CustomFloatingActionButton actionButton, RecyclerLocationView recyclerView) {
        if (pager != null) {
            pager.post(new PairRunnable(5, this, recyclerView));
        } else {
            super.resetFloatingButton(null, recyclerView);
        }
    }

    /**
     * Finds the visible page by the tag the adapter builds from the pager id and current position;
     * if adapter or pager is still null, the exception is caught and null is returned.
     */
    public final Fragment getCurrentFragment() {
        try {
            return getChildFragmentManager().findFragmentByTag(adapter.getItemTag(pager.getId(), pager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 旧版本保存的标签索引转换为新的页面位置
    private void updateCurrentItem(ViewPager viewPager, PreferenceEditor sp) {
        int index;
        // Reading -1 from the old key means the migration already ran, so only the new key is
        // used.
        int tabIndex = sp.getInt("preference_tab_index", 0);
        if (tabIndex == -1) {
            index = sp.getInt("new_preference_tab_index", 0);
        } else {
            // Writes -1 to the old key so the mapping below happens once; later starts take the
            // branch above.
            sp.putInt(-1, "preference_tab_index");
            // Example: an old value of 1 opens page 2 (albums), and 5 opens page 1 (playlists); 0
            // or any unlisted value falls back to the new key, default 0 (songs).
            switch (tabIndex) {
                case 1:
                    index = 2;
                    break;
                case 2:
                    index = 3;
                    break;
                case 3:
                    index = 4;
                    break;
                case 4:
                    index = 5;
                    break;
                case 5:
                    index = 1;
                    break;
                default:
                    index = sp.getInt("new_preference_tab_index", 0);
                    break;
            }
        }
        viewPager.setCurrentItem(index);
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Runs on every tab change so the floating button follows the newly shown page.
        resetFloatingButton(null, locationView);
        if (tab.getPosition() == 1) {
            // The guide flag defaults to true and is cleared before the transaction, so the
            // playlist guide appears only the first time that tab is selected.
            if (activity != null && Preferences.getInstance().getBoolean("preference_gide", true)) {
                Preferences.getInstance().putBoolean("preference_gide", false);
                FragmentManager fragmentManager = ((BaseActivity) activity).getSupportFragmentManager();
                a_2 transaction = FragmentHelper.beginTransaction(fragmentManager, fragmentManager);
                transaction.d(android.R.id.content, new FragmentPlayListGuide(), "FragmentPlayListGuide", 1);
                transaction.c(null);
                transaction.i(true, true);
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // tabLayout is null until initViews runs; each tab is restyled with its own selected
        // state, and null tabs are skipped.
        if (tabLayout != null) {
            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab item = tabLayout.getTabAt(i);
                if (item != null) {
                    ScaledTextTabLayout.updateTabStyle(item, item.isSelected());
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // This saved page is what updateCurrentItem reads once the old key holds -1.
        Preferences.getInstance().putInt(pager.getCurrentItem(), "new_preference_tab_index");
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        boolean mainFragment = activity instanceof MainActivity;
        // Clearing before inflating keeps repeated calls from adding duplicate items.
        menu.clear();
        ((BaseActivity) activity).getMenuInflater().inflate(R.menu.menu_fragment_video, menu);
        // Each action view is registered with ThemeManager so its colors follow theme changes.
        View searchItem = menu.findItem(R.id.menu_search).getActionView();
        menu.findItem(R.id.menu_search).setVisible(mainFragment);
        searchItem.setOnClickListener(new MenuClickListener(this, 0));
        ThemeManager.getInstance().addThemeView(searchItem);
        View moreItem = menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.main_title_image_more);
        menu.findItem(R.id.menu_more).setVisible(mainFragment);
        moreItem.setOnClickListener(new MenuClickListener(this, 1));
        ThemeManager.getInstance().addThemeView(moreItem);
        // Kept in a field so onResume can post to it; it stays null until the menu is prepared
        // once.
        appWallView = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        menu.findItem(R.id.menu_appwall).setVisible(mainFragment);
        ThemeManager.getInstance().addThemeView(appWallView);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (appWallView != null) {
            // Runs TargetRunnable code 6 after 300 ms, only once the menu has set appWallView.
            appWallView.postDelayed(new TargetRunnable(this, 6), 300);
        }
    }

    /**
     * Private path to the base-class resetFloatingButton, used by callSuperResetFloatingButton.
     */
    private void superResetFloatingButton(CustomFloatingActionButton actionButton, RecyclerLocationView recyclerView) {
        super.resetFloatingButton(actionButton, recyclerView);
    }
}
