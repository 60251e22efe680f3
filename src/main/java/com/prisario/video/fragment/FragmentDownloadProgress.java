/*
 * Shows the downloads still in progress, keeps the list in step with removals, and drives bulk
 * pause, resume, delete and select-all actions for events tagged type 0. processData queries the
 * message bus twice. The QueryRequest(1) result fills downloadFiles, which the adapter shows. The
 * QueryRequest(3) result is returned and used only when autoDownload is set, as the payload of a
 * PostTask queued on the RecyclerView. From initViews until onDestroyView the fragment listens to
 * both DownloadManager and DatabaseHelper, reading their task maps and writing their selection set
 * directly.
 */
package com.prisario.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dispatch.EventDispatcher;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.video.dialog.DialogDeleteDownloadTask;
import com.prisario.video.entity.DownloadFile;

import download.DatabaseHelper;
import download.DownloadListener;
import download.DownloadManager;

import events.DeleteFilesEvent;
import events.DeleteTaskEvent;
import events.DownloadStateEvent;
import events.SelectAllEvent;
import events.ToggleAllEvent;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bus.MessageBus;

import request.QueryRequest;

import skin.SkinAdapter;

import theme.Theme;

import task.PostTask;

import utils.ArgumentHelper;
import util.ViewUtils;

public class FragmentDownloadProgress extends BaseFragment implements DownloadListener {

    public RecyclerView recyclerView;
    public SkinAdapter adapter;
    public View emptyView;
    /**
     * Starts as an empty list so size and removal checks work before the first load. Each load
     * replaces it, and adapter.items then points at the same list.
     */
    public List<DownloadFile> downloadFiles = new ArrayList<>();
    public boolean autoDownload;
    /**
     * True while a download-all run, requested by a type-0 DownloadStateEvent, is active. It is
     * cleared with a false broadcast once the list empties.
     */
    public boolean downloadingAll;
    public boolean selectAll;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_download_progress_layout;
    }

    @Override
    public Object processData(Object param) {
        Object downloadingResult = MessageBus.getInstance().dispatch(new QueryRequest(1)).result;
        // A null bus result becomes an empty list, so downloadFiles is not null after a load.
        downloadFiles = downloadingResult != null ? (List<DownloadFile>) downloadingResult : new ArrayList<DownloadFile>();
        Object waitingResult = MessageBus.getInstance().dispatch(new QueryRequest(3)).result;
        return waitingResult != null ? (List<DownloadFile>) waitingResult : new ArrayList<DownloadFile>();
    }

    @Override
    public void initViews(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Bundle.getBoolean returns false when the key is missing, so auto download stays off
            // unless the caller set it.
            autoDownload = getArguments().getBoolean("autoDownload");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SkinAdapter(this, 8);
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.emptyView);
        DownloadManager downloadManager = DownloadManager.getInstance();
        synchronized (downloadManager) {
            downloadManager.listeners.add(this);
        }
        DatabaseHelper.getInstance().addListener(this);
        runBackgroundTask(null);
    }

    @Override
    public void onDataReceived(Object param, Object result) {
        // This is the QueryRequest(3) list that processData returned; the rows shown come from the
        // downloadFiles field set in the same load.
        List<DownloadFile> finishedFiles = (List<DownloadFile>) result;
        if (ViewUtils.isEmpty(downloadFiles)) {
            emptyView.setVisibility(View.VISIBLE);
            if (downloadingAll) {
                downloadingAll = false;
                updateSelectAll(0);
                EventDispatcher.getInstance().post(DownloadStateEvent.create(0, false));
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.items = downloadFiles;
        adapter.notifyDataSetChanged();
        // With autoDownload set, every load queues another PostTask, and View.post runs it later
        // on the UI thread.
        if (autoDownload) {
            recyclerView.post(new PostTask(finishedFiles, 1));
        }
    }

    public void removeDownloadFile(DownloadFile file) {
        if (adapter != null) {
            // indexOf and remove match through DownloadFile.equals, so any record with the same
            // url is found, not only the same instance. A url that is not listed leaves the
            // adapter unchanged.
            int index = adapter.items.indexOf(file);
            if (index != -1) {
                adapter.notifyItemRemoved(index);
                adapter.items.remove(file);
            }
            downloadFiles.remove(file);
            emptyView.setVisibility(ViewUtils.isEmpty(downloadFiles) ? View.VISIBLE : View.GONE);

            // When the last file goes, a running download-all ends with a type-0
            // DownloadStateEvent carrying false, the same reset that onDataReceived performs.
            if (downloadingAll && ViewUtils.isEmpty(downloadFiles)) {
                downloadingAll = false;
                EventDispatcher.getInstance().post(DownloadStateEvent.create(0, false));
            }
        }
    }

    @Override
    public void updateSelectAll(int selectedCount) {
        // True only when all listed files are selected and at least one exists. For example, 5
        // with 5 selected gives true, while 5 with 4, or 0 with 0, gives false.
        selectAll = ViewUtils.size(downloadFiles) == selectedCount && selectedCount > 0;
        EventDispatcher eventBus = EventDispatcher.getInstance();
        SelectAllEvent event = new SelectAllEvent();
        event.selected = selectAll;
        event.type = 0;
        event.fromUser = false;
        eventBus.post(event);
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View child) {
        if ("custom_seekbar".equals(tag)) {
            // The empty track is white at alpha 0x33 (51/255, about 20%) on dark themes and black
            // at the same alpha otherwise; the filled part takes the accent colour.
            if (child instanceof ProgressBar) {
                ((ProgressBar) child).setProgressDrawable(
                        ViewUtils.getProgressDrawable(theme.isDark() ? 0x33FFFFFF : 0x33000000, theme.getAccentColor(), 10));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCustomEvent(Object object) {
        if (object instanceof DownloadStateEvent) {
            DownloadStateEvent event = (DownloadStateEvent) object;
            if (event.type == 0) {
                // Starting all with nothing listed only shows a toast, and downloadingAll keeps
                // its old value.
                if (ViewUtils.isEmpty(downloadFiles) && event.selected) {
                    ViewUtils.showToast(activity, R.string.video_download_no_video);
                    return;
                }
                downloadingAll = event.selected;
                if (!downloadingAll) {
                    DatabaseHelper.getInstance().pauseDownloading();
                }
                // adapter is null before initViews, so for early events only the flag is stored.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (object instanceof ToggleAllEvent) {
            boolean pause = ((ToggleAllEvent) object).pause;
            if (pause) {
                // Pause every running and waiting task, iterating over copies of the maps
                DownloadManager downloadManager = DownloadManager.getInstance();
                if (!downloadManager.runningTasks.isEmpty()) {
                    // The copies snapshot each map, so if pause changes runningTasks or
                    // waitingTasks mid-loop, the loop throws no ConcurrentModificationException.
                    for (Object task : new HashMap<>(downloadManager.runningTasks).values()) {
                        downloadManager.pause((DownloadFile) task, false);
                    }
                }
                if (!downloadManager.waitingTasks.isEmpty()) {
                    for (Object task : new HashMap<>(downloadManager.waitingTasks).values()) {
                        downloadManager.pause((DownloadFile) task, false);
                    }
                }
            } else {
                DownloadManager downloadManager = DownloadManager.getInstance();
                // Resume starts every record from QueryRequest(2); a null or empty result starts
                // nothing.
                Object pausedResult = MessageBus.getInstance().dispatch(new QueryRequest(2)).result;
                List pausedFiles;
                if (pausedResult != null) {
                    pausedFiles = (List) pausedResult;
                } else {
                    pausedFiles = new ArrayList<>();
                }
                if (!ViewUtils.isEmpty(pausedFiles)) {
                    for (int i = 0; i < pausedFiles.size(); i++) {
                        downloadManager.start((DownloadFile) pausedFiles.get(i));
                    }
                }
            }
        } else if (object instanceof DeleteTaskEvent) {
            // The event's list is copied before it is stored under "deleteTask", so later changes
            // to that list do not reach the stored copy. The dialog is shown with a null tag.
            ArrayList<DownloadFile> files = new ArrayList<>(((DeleteTaskEvent) object).files);
            ArgumentHelper.put(files, "deleteTask");
            DialogDeleteDownloadTask dialogDeleteDownloadTask = new DialogDeleteDownloadTask();
            dialogDeleteDownloadTask.show(activity.getSupportFragmentManager(), null);
        } else if (object instanceof DeleteFilesEvent) {
            DeleteFilesEvent event = (DeleteFilesEvent) object;
            List<DownloadFile> files = event.files;
            for (DownloadFile file : files) {
                removeDownloadFile(file);
            }
            // pauseDownloading runs only for bulk deletes. One file skips it; two or more call it
            // once, after all removals.
            if (files.size() > 1) {
                DatabaseHelper.getInstance().pauseDownloading();
            }
        } else if (object instanceof SelectAllEvent) {
            SelectAllEvent event = (SelectAllEvent) object;
            // Acts only on user toggles that change the current state, so the events posted by
            // updateSelectAll are ignored.
            if (event.type == 0 && event.fromUser && selectAll != event.selected) {
                this.selectAll = event.selected;
                if (selectAll) {
                    // Replace the current selection with every unfinished file and report the new count
                    DatabaseHelper helper = DatabaseHelper.getInstance();
                    List<DownloadFile> files = downloadFiles;
                    synchronized ((int[]) helper.lock) {
                        helper.progressSelection.clear();
                        helper.progressSelection.addAll(files);
                        helper.notifySelectedCount(ViewUtils.size(helper.progressSelection));
                    }
                } else {
                    DatabaseHelper.getInstance().pauseDownloading();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from DownloadManager under the same monitor that guarded the add in
        // initViews, and from the selection helper.
        super.onDestroyView();
        DownloadManager downloadManager = DownloadManager.getInstance();
        synchronized (downloadManager) {
            downloadManager.listeners.remove(this);
        }
        DatabaseHelper.getInstance().removeListener(this);
    }
}
