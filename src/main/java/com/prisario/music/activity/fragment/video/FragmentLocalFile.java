/*
 * Lists video storage roots as tabs of a ViewPager, one FragmentVideoFile page per root. The first
 * path is titled as storage and later ones as SD cards, and the USB path read through
 * EditTextStyler.getUsbPath becomes a page opened with the saved usb_uri. processData gathers the
 * paths and filters them by loadState. onDataReceived turns them into pages and titles, creating
 * the TabPagerAdapter on the first result and refilling its lists on later ones. The reload,
 * refresh and clear callbacks set loadState and rerun runBackgroundTask, while the StorageManager
 * and UsbManager listeners live from initViews to onDestroyView.
 */
package com.prisario.music.activity.fragment.video;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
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
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.fragment.file.FragmentVideoFile;
import com.prisario.music.dialog.DialogUsbPermission;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

import h8.EditTextStyler;
import h8.AppConfig;

import java.util.ArrayList;
import java.util.List;

import q7.UsbListener;
import q7.UsbManager;

import s7.RefreshTask;

import s8.ViewDelayedTask;

import sc.StorageListener;
import sc.StorageManager;

import u.StringBuilderFactory;

import x1.a_2;

import z8.TabPagerAdapter;

import zb.LogUtil;
import zb.ViewUtils;
import zb.SeekListenerFactory;

// 本地视频-目录文件
public class FragmentLocalFile extends BaseFragment implements TabLayout.OnTabSelectedListener, StorageListener, UsbListener {

    public ViewPager viewPager;
    public MyTabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    /**
     * USB path last read in processData; empty when none is configured, and compared with each
     * storage path to find the USB tab.
     */
    public String path = "";
    public boolean hasCustomPath;
    /**
     * Index of the page built for the USB path, checked in onTabSelected; stays -1 until such a
     * page is created.
     */
    public int usbTabIndex = -1;
    public int loadState = -1; // -1:为初次加载 1:刷新  2:已加载  3:清除
    /**
     * Static, so the selected tab survives recreation of the fragment; a value past the last page
     * falls back to the first tab when the pager is set up.
     */
    public static int currentTab = -1;

    @Override
    public final int getLayoutResId() {
        return R.layout.video_fragment_file;
    }

    @Override
    public final Object processData(Object bundle) {
        ArrayList paths = StorageManager.getStoragePaths(activity);
        path = EditTextStyler.getUsbPath(activity);
        // The USB path is taken out of the storage list so that, when it is added below, it
        // appears once and as the last tab.
        if (paths.contains(path)) paths.remove(path);
        hasCustomPath = !TextUtils.isEmpty(path);
        // On a refresh the USB path is appended. A refresh started with a non-null bundle
        // (onRefreshRequested passes 1) leaves loadState at 1, while a null bundle marks it loaded
        // (2).
        if (loadState == 1) {
            paths.add(path);
            if (bundle == null) loadState = 2;
        } else if (hasCustomPath && loadState != 3) {
            paths.add(path);
            loadState = 2;
        }
        return paths;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        CustomToolbarLayout toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupToolbar((BaseActivity) activity, ((BaseActivity) activity).getString(R.string.video_left_menu_directory));
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.file_viewPager);
        runBackgroundTask(null);
        ((BaseActivity) activity).invalidateOptionsMenu();
        StorageManager.addListener(this);
        UsbManager.addListener(this);
    }

    @Override
    public final void onDataReceived(Object bundle, Object data) {
        List paths = (List) data;
        int pathSize = ViewUtils.getSize(paths);
        ArrayList fragments = new ArrayList<>(pathSize);
        ArrayList titles = new ArrayList<>(pathSize);
        String sdcardName = ((BaseActivity) activity).getString(R.string.sdcard);
        // Example: paths [internal, card, usb] give the titles storage, sdcard and sdcard1. Every
        // index past 1 gets i - 1 appended to the SD card name, and that includes the USB page.
        for (int i = 0; i < pathSize; i++) {
            if (i == 0) {
                fragments.add(FragmentVideoFile.newInstance(0, (String) paths.get(i)));
                titles.add(((BaseActivity) activity).getString(R.string.storage));
            } else {
                String m3 = (String) paths.get(i);
                // The USB page is recognised by an exact string match with the path from
                // processData. It is created with the saved usb_uri (empty when none) instead of
                // newInstance(1, path).
                if (TextUtils.equals(m3, this.path)) {
                    this.usbTabIndex = i;
                    // usb
                    String usbUri = ((SharedPreferences) AppConfig.getInstance().preferences).getString("usb_uri", "");
                    fragments.add(FragmentVideoFile.newInstanceForUsb(m3, usbUri));
                } else {
                    fragments.add(FragmentVideoFile.newInstance(1, m3));
                }
                String title = sdcardName;
                if (i > 1) {
                    StringBuilder create = StringBuilderFactory.create(sdcardName);
                    create.append(String.valueOf(i - 1));
                    title = create.toString();
                }
                titles.add(title);
            }
        }
        // Fewer than two paths still yields an SD card tab with an empty path. One path gives two
        // tabs, and none gives a single tab.
        if (pathSize < 2) {
            fragments.add(FragmentVideoFile.newInstance(1, ""));
            titles.add(sdcardName);
        }
        // On the first result the adapter is created and the pager, selection and tab strip are
        // set up once; the tab listener is added only here, so it is not registered twice.
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
            this.viewPager.setAdapter(this.pagerAdapter);
            // currentTab comes from the static field, and a value past the last page selects the
            // first tab instead.
            this.viewPager.setCurrentItem(currentTab >= fragments.size() ? 0 : currentTab);
            // With the offscreen limit equal to the page count, switching tabs keeps every
            // FragmentVideoFile alive.
            this.viewPager.setOffscreenPageLimit(fragments.size());
            this.tabLayout.setupWithViewPager(this.viewPager);
            this.tabLayout.selectTab(this.tabLayout.getTabAt(currentTab >= fragments.size() ? 0 : currentTab));
            this.tabLayout.addOnTabSelectedListener(this);
        } else {
            // Later results refill the adapter's own lists in place instead of replacing the
            // adapter, so the pager and tab strip keep the adapter they were set up with.
            ArrayList fragmentList = this.pagerAdapter.fragments;
            if (!fragmentList.isEmpty()) {
                fragmentList.clear();
            }
            fragmentList.addAll(fragments);
            ArrayList titleList = this.pagerAdapter.titles;
            if (!titleList.isEmpty()) {
                titleList.clear();
            }
            titleList.addAll(titles);
            a_2 adapter = this.pagerAdapter;
            // After the lists change, the DataSetObserver held by the adapter is signalled under
            // the adapter's lock and notifyChanged is called, so the pager can pick up the new
            // page count.
            synchronized (adapter) {
                DataSetObserver observer = adapter.b;
                if (observer != null) {
                    observer.onChanged();
                }
            }
            adapter.a.notifyChanged();
        }
    }

    @Override
    public final void onReloadRequested() {
        runBackgroundTask(null);
    }

    @Override
    public final boolean isFloatingButtonEnabled() {
        BaseFragment fragment;
        try {
            // The question is passed to the page on screen, found by the tag the adapter gives it.
            // Before the first result pagerAdapter is null, the lookup throws, and false is
            // returned.
            fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            boolean debug = LogUtil.DEBUG;
            fragment = null;
        }
        if (fragment != null) {
            return fragment.isFloatingButtonEnabled();
        }
        return false;
    }

    @Override
    public final void onStorageCleared() {
        // Marks storage as cleared so processData leaves the USB path out, and empties the saved
        // usb_uri before reloading.
        loadState = 3;
        path = null;
        AppConfig.getInstance().setUsbUri("");
        runBackgroundTask(null);
    }

    @Override
    public final void onRefreshRequested() {
        loadState = 1;
        // Passing 1 as the bundle keeps loadState at 1 through processData. RefreshTask is then
        // posted 2000 ms later.
        runBackgroundTask(1);
        SeekListenerFactory.getInstance().postDelayed(new RefreshTask(this, 22), 2000L);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 42 with a returned URI is handled; results with no data or no URI are
        // ignored.
        if (requestCode == 42 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String path = uri.toString();
                // A persistable grant keeps access to the URI across restarts. A failure is only
                // printed, and the URI is still saved and the tabs reloaded.
                try {
                    ((BaseActivity) activity).grantUriPermission(((BaseActivity) activity).getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    ((BaseActivity) activity).getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppConfig.getInstance().setUsbUri(path);
                runBackgroundTask(null);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Undoes the two registrations made in initViews.
        StorageManager.removeListener(this);
        UsbManager.removeListener(this);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared before inflating, so repeated prepares do not stack items.
        menu.clear();
        ((BaseActivity) activity).getMenuInflater().inflate(R.menu.menu_fragment_file, menu);
        AppWallView appWallView = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTo(appWallView);
        if (appWallView != null) {
            appWallView.postDelayed(new ViewDelayedTask(appWallView, 1), 300L);
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        // 未实现
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // 未实现
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Selecting the position already stored in currentTab does nothing.
        if (currentTab == tab.getPosition()) return;
        currentTab = tab.getPosition();
        // The USB permission dialog appears only for the USB tab when its path was loaded
        // (loadState 2), is not writable, and no usb_uri is saved. Once onActivityResult saves a
        // URI, the dialog no longer shows.
        if (currentTab == this.usbTabIndex && hasCustomPath && loadState == 2
                && !ViewUtils.isPathWritable(path)
                && TextUtils.isEmpty(((SharedPreferences) AppConfig.getInstance().preferences).getString("usb_uri", ""))) {
            new DialogUsbPermission().show(((BaseActivity) activity).getSupportFragmentManager(), null);
        }
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        // Invalidating the menu reruns onPrepareOptionsMenu, which applies the current theme to
        // the app wall view again.
        super.onThemeChanged(theme);
        ((BaseActivity) activity).supportInvalidateOptionsMenu();
    }
}
