/*
 * Hosts the local video screen: four fixed tabs in a ViewPager (all videos, folders, recently
 * played, playlists), a pull-to-refresh that starts a media scan, and toolbar actions that depend
 * on the selected tab. A refresh sets pendingRefresh and starts MediaScanManager, and the spinner
 * stops only when a MusicListChangedEvent reports the scan finished. The first-start preference
 * both triggers an automatic refresh after the view is created and is cleared once a scan
 * finishes. autoRefresh decides whether the app-wall icon animates each time the menu is rebuilt.
 */
package app.online.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.lb.library.AndroidUtil;

import app.dialog.PlaylistMenu;
import app.dialog.VideoMenu;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import app.media.MusicPreferences;
import app.media.TabLayoutHelper;

import app.ads.util.AdManager;
import app.ads.util.MediaSetUtil;

import app.model.VideoRefreshEvent;

import app.ui.list.TabFragmentAdapter;

import theme.ThemeManager;
import theme.Theme;

import media.scan.MediaScanManager;

import event.MusicListChangedEvent;

import bus.Subscribe;

import com.lb.library.DensityUtil;

import com.prisario.music.activity.base.BaseFragment;

import video.files.VideoScanner;

public class LocalVideoFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    private MyTabLayout tabLayout;
    private CustomSwipeRefreshLayout refreshLayout;
    /**
     * Starts at 0, matching the pager's first page, and feeds the choice of menu in onClick.
     */
    private int selectedTab = 0;
    /**
     * autoRefresh is true after each resume and false once the user switches tabs; pendingRefresh
     * marks a scan started here that still holds the spinner.
     */
    private boolean autoRefresh = true, pendingRefresh = false;

    /**
     * Landscape gives each tab a fixed 100 dp; portrait sizes tabs from the screen width through
     * TabLayoutHelper, passing 4 to match the four pages.
     */
    private void adjustTabLayout(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TabLayoutHelper.setTabWidth(tabLayout, DensityUtil.dp2px(activity, 100.0F));
        } else {
            TabLayoutHelper.setTabWidthByScreen(activity, tabLayout, 4);
        }
    }


    public static LocalVideoFragment newInstance() {
        return new LocalVideoFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_fragment_local_video;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout)).setup(activity, activity.getString(R.string.video_left_menu_video), R.drawable.vector_menu_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) activity).toggleDrawer(true);
            }
        });
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        // Fragments and titles must stay in the same order, since positions 0 to 3 are what
        // selectedTab and VideoMenu rely on, with 3 as the playlist page.
        List<BaseFragment> fragments = new ArrayList<>(4);
        fragments.add(VideoListFragment.newInstance(MediaSetUtil.createSongsSet(activity, 1), false));
        fragments.add(VideoFolderFragment2.newInstance());
        fragments.add(VideoListFragment.newInstance(MediaSetUtil.createRecentPlaySet(activity, 1), false));
        fragments.add(VideoPlaylistFragment.newInstance());
        List<String> titles = new ArrayList<>(4);
        titles.add(activity.getString(R.string.all_video));
        titles.add(activity.getString(R.string.folder_video));
        titles.add(activity.getString(R.string.recent_video));
        titles.add(activity.getString(R.string.player_playlist));
        viewPager = rootView.findViewById(R.id.pager);
        // Keeps up to two pages on each side of the current one alive; farther pages are rebuilt
        // when reached.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // Applies the tab sizing for the orientation at creation; later changes come through
        // onConfigurationChanged.
        adjustTabLayout(getResources().getConfiguration().orientation);
        activity.invalidateOptionsMenu();
    }

    @Subscribe
    public void clickToRefresh(VideoRefreshEvent event){
        // Measuring first gives the layout a size before the spinner is switched on from code
        // rather than by a pull.
        refreshLayout.measure(0,0);
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * Returns null when the lookup throws, for example if called before initViews has set up the
     * pager.
     */
    public Fragment getCurrentFragment () {
        try {
            int position = viewPager.getCurrentItem();
            return getChildFragmentManager().findFragmentByTag((pagerAdapter).makeFragmentName(viewPager.getId(), position));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All three settings flip together: passing false disables the pull gesture, sets the
     * thumb-press flag and stops parents from intercepting touches.
     */
    public void setSwipeEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setisPressRecyclerThumb(!enabled);
            refreshLayout.setEnabled(enabled);
            refreshLayout.requestDisallowInterceptTouchEvent(!enabled);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 42 is forwarded only while the folder page is visible; on any other page the
        // result is dropped.
        if (requestCode == 42) {
            if (getCurrentFragment() instanceof VideoFolderFragment2) {
                getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_search:
                AndroidUtil.start(activity, SearchVideoActivity.class);
                // Marks an ad as pending, which onResume shows when the host is MainActivity.
                AdManager.setAdPending(true);
                break;
            case R.id.menu_more:
                // Position 3 is the playlist page and gets its own menu; other positions are
                // passed to VideoMenu.
                if (selectedTab == 3) {
                    new PlaylistMenu(activity).show(v);
                } else {
                    new VideoMenu(activity, selectedTab).show(v);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustTabLayout(newConfig.orientation);
    }

    @Override
    public void onDestroyView() {
        VideoScanner.init();
        super.onDestroyView();
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        // Only a finished scan clears the first-start flag, and the spinner is stopped only for a
        // scan this fragment started.
        if (event.isScanFinished()) {
            MusicPreferences.getSharedInstance().setFirstStart(false);
            if (pendingRefresh) {
                refreshLayout.setRefreshing(false);
                pendingRefresh = false;
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_fragment_video, menu);
        View searchView = menu.findItem(R.id.menu_search).getActionView();
        if (searchView instanceof ImageView) {
            ((ImageView) searchView).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().isLight() ? 0xff404040 : 0xffffffff, 0x00000001));
            searchView.setOnClickListener(this);
        }
        View menuMore = menu.findItem(R.id.menu_more).getActionView();
        if (menuMore instanceof ImageView) {
            ((ImageView) menuMore).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().isLight() ? 0xff404040 : 0xffffffff, 0x00000001));
            menuMore.setOnClickListener(this);
        }
        View appWallLayout = menu.findItem(R.id.menu_appwall).getActionView();
        final AppWallView appWall = (AppWallView) appWallLayout;
        ThemeManager.getInstance().applyTheme(appWall);
        // The animation plays only while autoRefresh is true, so a menu rebuilt after a tab switch
        // stays still until the next resume.
        if (autoRefresh) {
            appWall.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWall.playAnimation();
                }
            }, 300);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming turns the animation back on and rebuilds the menu.
        autoRefresh = true;
        this.activity.invalidateOptionsMenu();
        if (activity instanceof MainActivity){
            AdManager.showPendingAd(this.activity);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A real tab change records the position, turns off the animation and rebuilds the menu;
        // the same position is ignored.
        if (selectedTab != tab.getPosition()) {
            selectedTab = tab.getPosition();
            autoRefresh = false;
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first start a refresh runs 1500 ms after the view exists, through the same path as a
        // VideoRefreshEvent.
        if (MusicPreferences.getSharedInstance().isFirstStart()) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickToRefresh(new VideoRefreshEvent());
                }
            }, 1500);
        }
    }

    @Override
    public void onSkinChanged(Theme theme) {
        super.onSkinChanged(theme);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onRefresh() {
        // pendingRefresh is set before the scan starts so the finish event knows to stop the
        // spinner.
        refreshLayout.measure(0,0);
        pendingRefresh = true;
        MediaScanManager.getInstance().startScan();
    }
}
