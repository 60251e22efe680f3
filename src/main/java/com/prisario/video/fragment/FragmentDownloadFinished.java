/*
 * Shows the finished downloads in a vertical list and keeps a select-all toggle and an
 * auto-download flag in step with shared state. initViews builds the list, registers with the
 * DatabaseHelper singleton and asks for a load. processData returns DataSource.load(), and
 * onDataReceived fills the adapter and toggles the empty view. Events tagged type 1 drive the
 * rest: a DownloadStateEvent sets or clears waitingAutoDownload, and a user SelectAllEvent copies
 * every file into the helper's finishedSelection. The listener added in initViews is removed in
 * onDestroyView.
 */
package com.prisario.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dispatch.EventDispatcher;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.video.entity.DownloadFile;

import data.DataSource;

import download.DatabaseHelper;
import download.DownloadListener;

import events.DownloadStateEvent;
import events.RefreshEvent;
import events.SelectAllEvent;

import free.online.hd.video.player.R;

import java.util.List;

import event.MusicListChangedEvent;

import skin.SkinAdapter;

import util.ViewUtils;

import bus.Subscribe;

public class FragmentDownloadFinished extends BaseFragment implements DownloadListener {

    public RecyclerView recyclerView;
    public SkinAdapter adapter;
    public View emptyView;
    public List<DownloadFile> downloadFiles;
    /**
     * Set from type-1 DownloadStateEvents, and cleared with a reset broadcast once a load returns
     * no files.
     */
    public boolean waitingAutoDownload;
    public boolean selectAll;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_download_progress_layout;
    }

    @Override
    public Object processData(Object param) {
        return DataSource.load();
    }

    @Override
    public void initViews(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SkinAdapter(this, 6);
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.emptyView);
        DatabaseHelper.getInstance().addListener(this);
        runBackgroundTask(null);
    }

    @Override
    public void onDataReceived(Object param, Object result) {
        downloadFiles = (List<DownloadFile>) result;
        if (ViewUtils.isEmpty(downloadFiles)) {
            emptyView.setVisibility(View.VISIBLE);
            // With the flag still on, an empty load ends the pending run. updateSelectAll(0)
            // yields false because the count must be above zero, and a type-1 DownloadStateEvent
            // carrying false is posted.
            if (waitingAutoDownload) {
                waitingAutoDownload = false;
                updateSelectAll(0);
                EventDispatcher.getInstance().post(DownloadStateEvent.create(1, false));
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.items = downloadFiles;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateSelectAll(int selectedCount) {
        // True only when every listed file is selected and at least one exists. For example, 4
        // files with 4 selected gives true, 4 with 3 selected gives false, and 0 with 0 gives
        // false.
        selectAll = ViewUtils.size(downloadFiles) == selectedCount && selectedCount > 0;
        EventDispatcher eventBus = EventDispatcher.getInstance();
        SelectAllEvent event = new SelectAllEvent();
        event.selected = selectAll;
        event.type = 1;
        event.fromUser = false;
        eventBus.post(event);
    }

    @Override
    public void onCustomEvent(Object object) {
        if (object instanceof RefreshEvent) {
            runBackgroundTask(null);
        } else if (object instanceof DownloadStateEvent) {
            DownloadStateEvent event = (DownloadStateEvent) object;
            if (event.type == 1) {
                // Asking to start with nothing listed only shows a toast and leaves the flag
                // unchanged.
                if (ViewUtils.isEmpty(downloadFiles) && event.selected) {
                    ViewUtils.showToast(activity, R.string.video_download_no_video);
                    return;
                }
                waitingAutoDownload = event.selected;
                if (!waitingAutoDownload) {
                    DatabaseHelper.getInstance().pauseAutoDownload();
                }
                // adapter stays null until initViews runs, so an event arriving earlier still
                // updates the flag.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (object instanceof SelectAllEvent) {
            SelectAllEvent event = (SelectAllEvent) object;
            // Acts only on user-made changes that differ from the current state. Events posted by
            // updateSelectAll carry fromUser false and fall through.
            if (event.type == 1 && event.fromUser && selectAll != event.selected) {
                this.selectAll = event.selected;
                if (selectAll) {
                    // Replace the current selection with every finished file and report the new count
                    DatabaseHelper helper = DatabaseHelper.getInstance();
                    List<DownloadFile> files = downloadFiles;
                    synchronized ((int[]) helper.lock) {
                        helper.finishedSelection.clear();
                        helper.finishedSelection.addAll(files);
                        helper.notifySelectedCount(ViewUtils.size(helper.finishedSelection));
                    }
                } else {
                    DatabaseHelper.getInstance().pauseAutoDownload();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        if (event.isChanged()) {
            runBackgroundTask(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DatabaseHelper.getInstance().removeListener(this);
    }
}
