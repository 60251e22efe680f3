/*
 * Lists the device's video folders, with an optional USB-device entry at the top, and connects
 * that entry to the USB source lifecycle. loadDataInBackgroundThread builds the list and decides
 * whether to prepend the USB entry from the current path and folderMode. onDataLoaded puts the
 * list into the adapter and switches the empty view. The SourceListener and UsbDeviceListener
 * callbacks change folderMode and trigger reloads. onActivityResult takes a granted document-tree
 * URI and opens ActivityUsbDevice when the URI matches the current USB path.
 */
package com.prisario.music.activity.fragment.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.UsbFile;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityUsbDevice;
import com.prisario.music.activity.video.MainActivity;

import free.online.hd.video.player.R;

import theme.Theme;

import media.MediaChangeEvent;

import config.AppConfig;
import config.EditTextStyler;
import config.Preferences;

import helper.FragmentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import loading.LoadingEvent;

import common.AppPreferences;

import usb.UsbDeviceListener;

import sync.MediaStoreSync;

import source.SourceListener;
import source.SourceRegistry;

import query.MediaSetQuery;

import videolist.AppBarOffsetListener;
import videolist.VideoFolderAdapter;

import eventbus.EventBus;

import empty.EmptyStateController;

import observer.Subscribe;

import utils.SeekListenerFactory;
import utils.ViewUtils;

public class FragmentVideoFolder extends BaseFragment implements SourceListener, UsbDeviceListener {
    // 1 forces the USB entry, 3 hides it; otherwise it is shown when a USB path exists
    public int folderMode = -1;
    /**
     * Gets its adapter and layout manager in bindView. It is also the target passed to
     * changeDisplayModule.
     */
    public MusicRecyclerView recyclerView;
    public EmptyStateController emptyView;
    public VideoFolderAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * True between onSourceLoading and onSourceLoaded, so it marks a source scan in progress.
     */
    public boolean refreshing;
    /**
     * Refilled from EditTextStyler on every load, so clearing it in onSourceCleared only lasts
     * until the next background run.
     */
    public String currentPath = "";
    /**
     * Filled as a side effect of each load with the items of MediaSet(-2). It is not part of the
     * list shown by the adapter.
     */
    public List mediaSets = new ArrayList();
    public boolean showLoading = true;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_folder;
    }

    @Override
    public final Object loadDataInBackgroundThread(Object obj) {
        // The path is read again on each run, so a USB path that appears or disappears is picked
        // up without any callback.
        this.currentPath = EditTextStyler.getCurrentPath(this.activity);
        ArrayList arrayList = new ArrayList();
        boolean isEmpty = TextUtils.isEmpty(this.currentPath);
        int mode = this.folderMode;
        // In mode 1 the USB entry is added even when the path is empty. A null argument then drops
        // the mode to 2, so the next ordinary reload shows the entry only if a path still exists.
        // onUsbDeviceSelected passes 1, which is non-null, so the mode stays 1 for that run.
        if (mode == 1) {
            Context context = this.activity;
            String path = this.currentPath;
            MediaSet mediaSet = new MediaSet(-100L, context.getString(R.string.usb_device));
            mediaSet.path = path;
            arrayList.add(mediaSet);
            if (obj == null) {
                this.folderMode = 2;
            }
        } else if (!isEmpty && mode != 3) {
            Context context = this.activity;
            String path = this.currentPath;
            MediaSet mediaSet = new MediaSet(-100L, context.getString(R.string.usb_device));
            mediaSet.path = path;
            arrayList.add(mediaSet);
            this.folderMode = 2;
        }
        // The folder sets go through prepareMediaSets before they are appended after the optional
        // USB entry. The entry, when present, is therefore always at index 0.
        List folders = MediaSetQuery.queryMediaSets(1, -6, true);
        this.mediaSets = MediaSetQuery.queryMediaItems(1, new MediaSet(-2L), false);
        MediaSetQuery.prepareMediaSets(folders);
        arrayList.addAll(folders);
        return arrayList;
    }

    @Override
    public final void bindView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Views are wired before registration and the first load. This order matters because
        // onDataLoaded and the source callbacks dereference adapter and emptyView.
        setHasOptionsMenu(true);
        MusicRecyclerView musicRecyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView = musicRecyclerView;
        musicRecyclerView.setOnFastTouchListener(this);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setFastScrollEnabled(this.activity instanceof MainActivity);
        VideoFolderAdapter videoFolderAdapter = new VideoFolderAdapter(this, layoutInflater);
        this.adapter = videoFolderAdapter;
        videoFolderAdapter.setHasStableIds(true);
        this.recyclerView.setAdapter(this.adapter);
        ((AppBarLayout) view.findViewById(R.id.appbar_layout)).addOnOffsetChangedListener(new AppBarOffsetListener(this));
        // Must run after the adapter is assigned, because changeDisplayModule dereferences it. It
        // also runs before the empty view exists, which is harmless because it does not touch
        // emptyView.
        changeDisplayModule();
        this.emptyView = new EmptyStateController(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyView.emptyText = getResources().getString(R.string.no_video_file_tips_main);
        this.emptyView.emptyIcon = R.drawable.vector_no_video;
        // Paired with SourceRegistry.unregister in onDestroyView, so callbacks stop arriving once
        // the view is gone.
        SourceRegistry.register(this);
        // On the first start (the preference defaults to true) no load is started here. The list
        // then stays empty until an event or source callback triggers one.
        if (!Preferences.getInstance().getBoolean("preference_first_start", true)) {
            reLoad(MediaChangeEvent.of(1, -1));
        }
        // The header fragment is added only on a fresh creation. After a state restore the
        // fragment manager recreates it, and adding it again would duplicate it.
        if (bundle == null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            a_2 beginTransaction = FragmentHelper.beginTransaction(childFragmentManager, childFragmentManager);
            beginTransaction.e(R.id.fl_top, new FragmentFolderTop(), FragmentFolderTop.class.getName());
            beginTransaction.i(true, true);
        }
    }

    @Override
    public final void onDataLoaded(Object obj, Object obj2) {
        VideoFolderAdapter videoFolderAdapter = this.adapter;
        if (videoFolderAdapter != null) {
            videoFolderAdapter.items = (List) obj2;
            videoFolderAdapter.notifyDataSetChanged();
            EventBus.getInstance().post(MediaChangeEvent.of(1, -1));
            if (ViewUtils.size(this.adapter.items) == 0) {
                this.emptyView.showEmpty();
            } else {
                this.emptyView.hideEmpty();
            }
        }
    }

    @Override
    public final void onSourceLoaded() {
        this.refreshing = false;
        EventBus eventBus = EventBus.getInstance();
        LoadingEvent event = new LoadingEvent();
        event.show = false;
        eventBus.post(event);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        SourceRegistry.unregister(this);
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        VideoFolderAdapter videoFolderAdapter = this.adapter;
        if (videoFolderAdapter != null) {
            videoFolderAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void reLoad(MediaChangeEvent mediaChangeEvent) {
        if (mediaChangeEvent.needsReload()) {
            runBackgroundTask(null);
        }
    }

    @Override
    public final void onSourceCleared() {
        this.currentPath = "";
        this.folderMode = 3;
        runBackgroundTask(null);
        MediaStoreSync.getInstance().refresh();
        AppConfig.getInstance().setUsbUri("");
    }

    @Override
    public final void onSourceLoading() {
        this.refreshing = true;
        EventBus eventBus = EventBus.getInstance();
        LoadingEvent event = new LoadingEvent();
        event.show = true;
        eventBus.post(event);
    }

    @Override
    public final void onUsbDeviceSelected() {
        this.folderMode = 1;
        runBackgroundTask(1);
        SeekListenerFactory.getInstance().postDelayed(new com.prisario.music.activity.base.Runnable(3), 2000L);
    }

    private void changeDisplayModule() {
        // Rebuilds the layout manager as a one-column GridLayoutManager and keeps the scroll
        // position. On the first call there is no previous manager, so firstVisible stays -1 and
        // no scroll happens. On later calls, a first visible item of 7 makes the new manager
        // scroll to 7 with offset 0.
        androidx.recyclerview.widget.RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            LinearLayoutManager linearLayoutManager = this.layoutManager;
            int firstVisible = -1;
            if (linearLayoutManager != null) {
                firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
            }
            this.layoutManager = new GridLayoutManager(this.activity, 1);
            this.adapter.getClass();
            if (firstVisible != -1) {
                this.layoutManager.scrollToPositionWithOffset(firstVisible, 0);
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles only request 42 with a result intent. resultCode is not checked here, so any
        // returned URI is processed.
        if (requestCode == 42 && intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                // Grants and persists read/write access to the chosen URI. A failure here is only
                // printed, and the suffix check below still runs.
                try {
                    // 3 = read and write URI permission flags
                    ((BaseActivity) this.activity).grantUriPermission(((BaseActivity) this.activity).getPackageName(), data, 3);
                    ((BaseActivity) this.activity).getContentResolver().takePersistableUriPermission(data, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The expected URI suffix comes from the last segment of currentPath. For
                // "/storage/ABCD-1234", AppPreferences.encode receives "ABCD-1234" and "%3A". An
                // empty name falls back to plain "%3A".
                String name = new File(this.currentPath).getName();
                String encode = !TextUtils.isEmpty(name) ? AppPreferences.encode(name, "%3A") : "%3A";
                String uri = data.toString();
                // Only a URI ending in that suffix is stored as the USB URI. That URI and
                // currentPath are then sent as a UsbFile to ActivityUsbDevice.
                if (uri.endsWith(encode)) {
                    AppConfig.getInstance().setUsbUri(data.toString());
                    Activity activity = this.activity;
                    String path = this.currentPath;
                    UsbFile usbFile = new UsbFile();
                    usbFile.path = path;
                    usbFile.uri = uri;
                    int usbRequestCode = ActivityUsbDevice.requestCode;
                    Intent usbIntent = new Intent(activity, ActivityUsbDevice.class);
                    usbIntent.putExtra("file", usbFile);
                    activity.startActivity(usbIntent);
                }
            }
        }
    }
}
