/*
 * Shows one tab per storage path, each hosting a VideoFileFragment rooted at that path, and
 * rebuilds the tabs when storage is added or removed or a URI grant arrives. loadData returns the
 * ordered path list, with the path from StoragePathHelper moved to the end when one is known.
 * onDataLoaded turns a path list into fragments and titles, building the adapter once and then
 * swapping its contents. loadState follows the USB lifecycle through these callbacks and gates the
 * write-permission dialog in onTabSelected. The selected tab is static, so it outlives any one
 * instance of the fragment.
 */
package app.online.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.video.MainActivity;
import com.lb.library.storage.StorageHelper;

import app.dialog.UsbPermissionDialog;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import app.media.PlayerSettings;
import app.media.StoragePathHelper;

import app.ui.list.TabFragmentAdapter;

import theme.ThemeManager;
import theme.Theme;

import util.MainThreadExecutor;
import util.FileUtil;
import util.ListUtils;
import app.util.Logger;

import com.prisario.music.activity.base.BaseFragment;

import navigation.BackPressHandler;

import storage.StorageObserver;

import video.files.VideoFileFragment;

public class LocalFileFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, BackPressHandler,StorageObserver.StorageListener {

    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    private MyTabLayout tabLayout;
    private boolean hasStoragePath;
    /**
     * The USB path from StoragePathHelper; empty until loadData runs, and null after
     * onStorageRemoved.
     */
    private String selectedPath = "";
    /**
     * Tab position of selectedPath, set in onDataLoaded when the path is found among positions 1
     * and up; -1 until then.
     */
    private int selectedPathIndex = -1;
    /**
     * Static, so the last chosen tab survives recreation of this fragment; -1 means none chosen
     * yet.
     */
    private static int selectedTab = -1;
    private int loadState = -1;   //-1 初始化状态   1 重新加载  2 开始加载usb  3拔掉usb后 重置为初始状态

    public static LocalFileFragment newInstance() {
        return new LocalFileFragment();
    }

    /**
     * Looks up the visible page by the tag the adapter builds from the pager id and current
     * position; any failure, such as a null adapter before data has loaded, returns null.
     */
    private BaseFragment getCurrentFragment() {
        try {
            return (BaseFragment) getChildFragmentManager().findFragmentByTag(pagerAdapter.makeFragmentName(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error("FragmentLocalFile", e);
            }
            return null;
        }
    }

    @Override
    public void onStorageChanged() {
        refreshList();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_fragment_file;
    }

    @Override
    protected Object loadData(Object param) {
        List<String> paths = StorageHelper.getStoragePaths(activity);
        selectedPath = StoragePathHelper.getStoragePath(activity, true);
        // The USB path is taken out first so it can only come back at the end of the list, making
        // it the last tab.
        if (paths.contains(selectedPath)) {
            paths.remove(selectedPath);
        }
        // An empty or null selectedPath counts as no USB storage.
        hasStoragePath = !TextUtils.isEmpty(selectedPath);
        // State 1 follows a storage-added event, and the USB path is appended when known. A non-null
        // load argument returns without changing the state; a null one moves to state 2.
        if (loadState == 1) {
            if (hasStoragePath) {
                paths.add(selectedPath);
            }
            if (param!=null) {
                return paths;
            }
            loadState = 2;
        }else {
            // Outside state 1, a known USB path is appended and the state moves to 2 unless it is
            // 3; for example paths [A, B] with USB path U in state -1 give [A, B, U] and state 2.
            if (hasStoragePath && loadState!= 3) {
                loadState = 2;
                paths.add(selectedPath);
            }
        }
        return paths;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout)).setup(activity, activity.getString(R.string.video_left_menu_directory), R.drawable.vector_menu_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) activity).toggleDrawer(true);
            }
        });
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.file_viewPager);
        refreshList();
        activity.invalidateOptionsMenu();
        // Listens on two sources, and onDestroyView removes both.
        StorageHelper.addStorageListener(this);
        StorageObserver.addListener(this);
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        List<String> paths = (List<String>) result;
        int pathSize = ListUtils.size(paths);
        List<BaseFragment> fragments = new ArrayList<>(pathSize);
        List<String> titles = new ArrayList<>(pathSize);
        String sdcard = activity.getString(R.string.sdcard);
        BaseFragment fragment;
        String title;
        for (int i = 0; i < pathSize; i ++) {
            // The first path gets page type 0 and the storage title.
            if (i == 0) {
                fragments.add(VideoFileFragment.newInstance(0, paths.get(i)));
                title = activity.getString(R.string.storage);
            } else {
                String path = paths.get(i);
                // The USB path gets page type 2 with the saved tree URI, and its position is kept
                // for the permission check in onTabSelected.
                if (TextUtils.equals(path, selectedPath)) {
                    selectedPathIndex = i;
                    fragment = VideoFileFragment.newInstanceWithUri(2, path, PlayerSettings.getInstance().getUsbUri());
                } else {
                    fragment = VideoFileFragment.newInstance(1, path);
                }
                fragments.add(fragment);
                // SD titles are numbered from position 2: position 1 gets the plain SD label,
                // position 2 the label plus 1, position 3 the label plus 2.
                title = i > 1 ? sdcard + (i - 1) : sdcard;
            }
            titles.add(title);
        }
        // With one path this pads the pager to two tabs with an empty-path SD page; with no paths
        // that SD page is the only tab.
        if (pathSize < 2) {
            fragments.add(VideoFileFragment.newInstance(1, ""));
            titles.add(sdcard);
        }
        // The first result builds the adapter, tabs and listener; later results only swap lists
        // into the existing adapter, so the tab listener is added once.
        if (pagerAdapter == null) {
            pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            // A saved tab beyond the new page count falls back to page 0.
            viewPager.setCurrentItem(selectedTab >= fragments.size() ? 0 : selectedTab);
            // Keeps every storage page alive off screen.
            viewPager.setOffscreenPageLimit(fragments.size());
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.selectTab(tabLayout.getTabAt(selectedTab < fragments.size() ? selectedTab : 0));
            tabLayout.addOnTabSelectedListener(this);
        } else {
            pagerAdapter.setFragments(fragments);
            pagerAdapter.setTitles(titles);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        BaseFragment current = getCurrentFragment();
        // Lets the visible page handle back first, falling back to the base behaviour when no page
        // is found.
        return current != null ? current.onBackPressed() : super.onBackPressed();
    }

    @Override
    public void onStorageRemoved() {
        // State 3 keeps loadData from re-adding a USB path, and clearing the saved URI means
        // onTabSelected will ask for permission again next time.
        loadState = 3;
        selectedPath = null;
        PlayerSettings.getInstance().setUsbUri("");
        refreshList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request 42; when no URI comes back nothing changes.
        if (requestCode == 42) {
            Uri uri = data != null ? data.getData() : null;
            if (uri != null) {
                try {
                    // The persistable grant keeps access after restarts; a failure is only
                    // printed, and the URI is still saved and the list reloaded.
                    activity.grantUriPermission(activity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PlayerSettings.getInstance().setUsbUri(uri.toString());
                refreshList();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StorageHelper.removeStorageListener(this);
        StorageObserver.removeListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each prepare, which is why a theme change only needs
        // invalidateOptionsMenu.
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_fragment_file, menu);
        View appWallLayout = menu.findItem(R.id.menu_appwall).getActionView();
        final AppWallView appWall = (AppWallView) appWallLayout;
        ThemeManager.getInstance().applyTheme(appWall);
        // The app-wall animation starts 300 ms after the menu is prepared, only when an
        // AppWallView is present.
        if (appWall != null) {
            appWall.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWall.playAnimation();
                }
            }, 300);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Selecting the position already recorded, including the restore done in onDataLoaded,
        // does nothing.
        if (selectedTab == tab.getPosition()) {
            return;
        }
        selectedTab = tab.getPosition();
        // The USB permission dialog shows only on the USB tab, while loadState is 2, when the path
        // is not writable and no tree URI is saved.
        if (tab.getPosition() == selectedPathIndex && hasStoragePath && loadState == 2) {
            if (!FileUtil.canWrite(selectedPath)) {
                if (TextUtils.isEmpty(PlayerSettings.getInstance().getUsbUri())) {
                    UsbPermissionDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onStorageAdded() {
        // State 1 makes loadData append the USB path and hold the state for a call with a non-null
        // argument.
        loadState = 1;
        // The list reloads at once, and a second refresh runs 2000 ms later on the main
        // thread.
        runBackgroundTask(1);
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        }, 2000);
    }

    @Override
    public void onSkinChanged(Theme theme) {
        // Rebuilds the menu so the app-wall view picks up the new theme.
        super.onSkinChanged(theme);
        activity.invalidateOptionsMenu();
    }
}
