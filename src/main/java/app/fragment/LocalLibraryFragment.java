/*
 * Presents the local audio library as six tabbed pages in a ViewPager: a track list, playlists,
 * and four AlbumListFragment pages. The last selected page index is read from MusicPreferences
 * when the view is built and written back in onPause. The options menu is rebuilt on every
 * prepare, and its more button picks a popup handler from the current page index. Floating-button
 * updates are passed to whichever child page is currently shown. That page is found by the tag the
 * pager adapter gives it.
 */
package app.fragment;

import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import app.media.MusicPreferences;

import app.ui.list.TabFragmentAdapter;

import app.menu.MainMenuHandler;
import app.menu.MediaSetMenuHandler;
import app.menu.PlaylistMenuHandler;

import popup.BasePopup;

import theme.Theme;
import theme.ThemeManager;

import com.prisario.music.activity.base.BaseFragment;

import app.media.ClickGuard;
import app.util.Logger;

public class LocalLibraryFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    private MyTabLayout tabLayout;

    public static LocalLibraryFragment newInstance() {
        return new LocalLibraryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Needed so the framework calls onPrepareOptionsMenu for this fragment at all.
        setHasOptionsMenu(true);
        CustomToolbarLayout mCustomToolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        mCustomToolbarLayout.setup(activity, activity.getString(R.string.video_left_menu_audio),
                R.drawable.vector_menu_left,
                v -> ((MainActivity) activity).toggleDrawer(true));

        // Page order is a contract: it must line up with the titles list below, with the index
        // switch in the more-button handler, and with position 1 in onTabSelected, which opens the
        // playlist guide.
        List<BaseFragment> fragments = new ArrayList<>(6);
        fragments.add(MusicListFragment.newInstance(new MediaSet(-1)));
        fragments.add(PlaylistFragment.newInstance());
        // Positions 2 to 5 use ids -5, -4, -8 and -6. The more-menu switch passes the same ids to
        // MainMenuHandler for the same positions, so both places must change together.
        fragments.add(AlbumListFragment.newInstance(-5));
        fragments.add(AlbumListFragment.newInstance(-4));
        fragments.add(AlbumListFragment.newInstance(-8));
        fragments.add(AlbumListFragment.newInstance(-6));

        List<String> list = new ArrayList<>(6);
        list.add(activity.getString(R.string.tracks));
        list.add(activity.getString(R.string.playlists));
        list.add(activity.getString(R.string.albums));
        list.add(activity.getString(R.string.artists));
        list.add(activity.getString(R.string.genres));
        list.add(activity.getString(R.string.folders));

        viewPager = view.findViewById(R.id.pager);
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, list);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // Restores the page saved by onPause; the first run gets whatever default getNewTabIndex
        // returns.
        viewPager.setCurrentItem(MusicPreferences.getSharedInstance().getNewTabIndex());
        // Runs the selection handling for the restored page on a later UI pass, once the tabs are
        // attached. The floating-view reset and the one-time guide then also apply to the page
        // shown on entry, not only to tab changes the user makes.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onTabSelected(tabLayout.getTabAt(viewPager.getCurrentItem()));
            }
        });
        // Forces onPrepareOptionsMenu to run again now that the pager exists, because the more
        // button reads viewPager.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void updateFloatingButton(CustomFloatingActionButton fab, RecyclerLocationView rv) {
        // viewPager is null until onViewCreated, and then the base behaviour is used directly.
        if (viewPager != null) {
            // The child lookup is deferred so it sees the pager's current page after pending
            // layout. Any exception, such as a child that is not a BaseFragment, is logged and
            // swallowed.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseFragment fragment = (BaseFragment) getCurrentFragment();
                        if (fragment != null) {
                            fragment.updateFloatingButton(fab, rv);
                            // Track pages also refresh their location indicator after the floating
                            // button is rebound.
                            if (fragment instanceof MusicListFragment) {
                                ((MusicListFragment) fragment).updateLocation();
                            }
                        } else {
                            LocalLibraryFragment.super.updateFloatingButton(fab, rv);
                        }
                    } catch (Exception e) {
                        Logger.error("FragmentLocalAudio", e);
                    }
                }
            });
        } else {
            super.updateFloatingButton(fab, rv);
        }
    }

    public Fragment getCurrentFragment() {
        try {
            // FragmentManager holds each pager page under a tag built from the pager id and
            // position. makeFragmentName rebuilds that tag, so the result is null when the page
            // hasn't been added yet. It is also null when the lookup throws, for example before
            // pagerAdapter is set.
            return getChildFragmentManager().findFragmentByTag(pagerAdapter.makeFragmentName(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 首次显示播放列表引导页面
     */
    public void showSearchFragment() {
        if (activity == null) return;
        // isGide acts as a one-time flag. It is cleared before the guide is added, so the guide
        // appears at most once even if the transaction later fails.
        if (!MusicPreferences.getSharedInstance().isGide()) return;
        MusicPreferences.getSharedInstance().setGide(false);
        FragmentTransaction beginTransaction = activity.getSupportFragmentManager().beginTransaction();
        // The guide is added over android.R.id.content, the activity's whole content area, and put
        // on the back stack so Back removes it.
        beginTransaction.add(android.R.id.content, new PlayListGuideFragment(), PlayListGuideFragment.class.getSimpleName());
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    /**
     * Takes the current page as the AlbumListFragment to re-sort; when no page is attached, the
     * call does nothing.
     */
    public void applySortOrder(int pos, int method) {
        AlbumListFragment fragment = (AlbumListFragment) getCurrentFragment();
        if (fragment != null) {
            fragment.setSortMethod(method);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the visible page so the next onViewCreated can reopen it.
        MusicPreferences.getSharedInstance().setNewTabIndex(viewPager.getCurrentItem());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean isMainActivity = activity instanceof MainActivity;
        // The menu is cleared before inflating, so repeated prepares don't stack duplicate items.
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_fragment_video, menu);
        View searchView = menu.findItem(R.id.menu_search).getActionView();
        // The search, more and app-wall items are shown only when the host is MainActivity.
        menu.findItem(R.id.menu_search).setVisible(isMainActivity);
        // Multiplying by black zeroes the icon's colour channels and multiplying by white keeps
        // them. The result is a dark icon on a light theme and a light icon on a dark one.
        if (searchView instanceof ImageView) {
            ((ImageView) searchView).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xff000000 : 0xffffffff, 1));
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickGuard rejects do nothing.
                    if (ClickGuard.isClickAllowed()) {
                        ActivitySearch.start(activity);
                    }
                }
            });
        }
        View moreView = menu.findItem(R.id.menu_more).getActionView();
        menu.findItem(R.id.menu_more).setVisible(isMainActivity);
        if (moreView instanceof ImageView) {
            ((ImageView) moreView).setColorFilter(new LightingColorFilter(!ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xffffffff : 0xff000000, 1));
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        BasePopup<BaseActivity> handler;
                        int index = viewPager.getCurrentItem();
                        // Position 1 has no case and reaches default. Default also catches any
                        // other index and only opens the playlist popup when the current page
                        // really is a PlaylistFragment.
                        switch (index) {
                            case 0:
                                MusicListFragment fragment = (MusicListFragment) getCurrentFragment();
                                // If the track page isn't attached yet, no popup is shown rather
                                // than passing a null set.
                                if (fragment == null) {
                                    return;
                                }
                                handler = new MediaSetMenuHandler(activity, fragment.mediaSet);
                                break;
                            case 2:
                                handler = new MainMenuHandler(activity, -5);
                                break;
                            case 3:
                                handler = new MainMenuHandler(activity, -4);
                                break;
                            case 4:
                                handler = new MainMenuHandler(activity, -8);
                                break;
                            case 5:
                                handler = new MainMenuHandler(activity, -6);
                                break;
                            default:
                                Fragment fragment1 = getCurrentFragment();
                                if (!(fragment1 instanceof PlaylistFragment)) {
                                    return;
                                }
                                handler = new PlaylistMenuHandler(activity, ((PlaylistFragment) fragment1).getPlaylists());
                                break;
                        }
                        handler.show(v);
                    }
                }
            });
        }
        // The action view is cast straight to AppWallView and may be null. It is themed, then
        // refreshed 300 ms later on its own message queue.
        AppWallView v = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        menu.findItem(R.id.menu_appwall).setVisible(isMainActivity);
        ThemeManager.getInstance().applyTheme(v);
        if (v != null) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.refresh();
                }
            }, 300);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every selection resets the activity's floating views. Only position 1, the playlists
        // page, can trigger the guide.
        activity.resetFloatingViewState();
        if (tab.getPosition() == 1) {
            showSearchFragment();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onSkinChanged(Theme theme) {
        super.onSkinChanged(theme);
    }
}
