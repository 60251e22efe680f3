/*
 * Lets the user filter the recorded videos by title while typing. onCreate wires the edit box as
 * text watcher and search listener, builds the adapter and layout manager, then calls
 * reloadVideoList. reloadVideoList copies the videos from PlayRecordDatabase into allVideos,
 * sorted by the current sort type. Each text change rebuilds searchResults from allVideos by a
 * case-insensitive title match and hands it to the adapter. The layout manager is rebuilt from the
 * stored list mode on every configuration change.
 */
package com.prisario.videoyoutube.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ei;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prisario.videoyoutube.activity.base.BaseVideoActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.actions.PlaylistUtil;
import com.prisario.videoyoutube.task.PendingTask;
import com.prisario.videoyoutube.mode.cache.CacheStore;
import com.prisario.videoyoutube.mode.video.PlayRecordDatabase;
import com.prisario.videoyoutube.model.VideoItem;
import com.prisario.videoyoutube.view.CustomEditText;
import com.prisario.videoyoutube.view.OnSearchListener;
import com.prisario.videoyoutube.view.recycle.LayoutBuilder;
import com.prisario.videoyoutube.view.recycle.VideoRecyclerView;
import com.lb.library.AndroidUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.InputMethodUtil;
import com.lb.library.LogUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class SearchVideoActivity extends BaseVideoActivity implements TextWatcher, View.OnClickListener, OnSearchListener {
    private static final String logTag = "qiulong_" + SearchVideoActivity.class.getSimpleName();
    /**
     * Built by LayoutBuilder only in list mode and handed to the recycler view; every layout
     * rebuild passes the previous one to the recycler view first.
     */
    private ei itemDecoration;
    private SearchAdapter videoAdapter;
    /**
     * Filtered subset of allVideos that the adapter shows while a query is set.
     */
    ArrayList searchResults;
    private VideoRecyclerView recyclerView;
    /**
     * Full sorted list from PlayRecordDatabase; every filter pass starts from it.
     */
    ArrayList allVideos;
    /**
     * Null until the first text change; reloadVideoList takes null to mean show everything and
     * restore the saved scroll position, otherwise it re-applies this query.
     */
    String query;
    LinearLayoutManager layoutManager;
    CustomEditText searchEdit;
    /**
     * Cancelled and cleared on a configuration change if it is still running.
     */
    PendingTask dialog;

    public SearchVideoActivity() {
        searchResults = new ArrayList();
        allVideos = new ArrayList();
    }

    // Remembers the first visible row so the list can be restored later.
    static void saveScrollPosition(SearchVideoActivity activity) {
        View view = activity.layoutManager.d(0);
        // The keys are the same ones reloadVideoList reads back; when the layout manager gives no
        // view neither key is written and any earlier pair stays.
        if (view != null) {
            int top = view.getTop();
            int position = LinearLayoutManager.e(view);
            // A scroll at the very top (row 0, offset 0) is written too, so it replaces any earlier
            // saved position.
            CacheStore.put("FragmentAlbum_lastOffset", Integer.valueOf(top));
            CacheStore.put("FragmentAlbum_lastPosition", Integer.valueOf(position));
        }
    }

    /**
     * listMode 0 builds a grid whose column width is the screen width divided by spanCount, e.g.
     * 1080 / 2 = 540; any other mode builds a vertical list with a divider and passes 500 to the
     * adapter. Nothing happens while recyclerView is still null.
     */
    private void updateLayoutManager(int listMode) {
        byte spanCount = 3;
        if (recyclerView != null) {
            recyclerView.b(itemDecoration);
            if (listMode == 0) {
                // Two columns only for a phone in portrait; landscape or tablet keeps 3.
                if (!DisplayUtils.isLandscape(this) && !DisplayUtils.isTablet(this)) {
                    spanCount = 2;
                }
                layoutManager = new GridLayoutManager(this, spanCount);
                videoAdapter.setGridLayout(true, DisplayUtils.getScreenWidth(this) / spanCount);
            } else {
                itemDecoration = ((LayoutBuilder) ((LayoutBuilder) new LayoutBuilder(this)
                        .applyDefaults()).setSize(1)).build();
                recyclerView.a(itemDecoration);
                recyclerView.setPadding(0, 0, 0, 0);
                layoutManager = new LinearLayoutManager(this, 1, false);
                videoAdapter.setGridLayout(false, 500);
            }
            // The layoutManager field set here is what saveScrollPosition and reloadVideoList read
            // later.
            recyclerView.a(layoutManager);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public final void onSearchClose(boolean exit) {
        InputMethodUtil.hideSoftInput(searchEdit, this);
        if (exit) {
            onBackPressed();
        } else {
            searchEdit.setText("");
        }
    }

    @Override
    public final void reloadVideoList() {
        LogUtil.info(logTag, "--->>> onVideoListChanged");
        // This list is used unsorted for searchResults, while allVideos gets its own copy from a
        // second call and is sorted.
        ArrayList videos = PlayRecordDatabase.getInstance().getVideos();
        allVideos.clear();
        allVideos.addAll(PlayRecordDatabase.getInstance().getVideos());
        PlaylistUtil.sort(MyApplication.dataManager.getSortType(), allVideos);
        searchResults.clear();
        searchResults.addAll(videos);
        // Null means nothing has been typed yet, so the full list is shown and the saved scroll
        // position is restored.
        if (query == null) {
            videoAdapter.setVideos(allVideos);
            Object picturePosition = CacheStore.get("FragmentAlbum_lastPosition", true);
            Object pictureOffset = CacheStore.get("FragmentAlbum_lastOffset", true);
            // Position and offset are applied only as a pair; if either key is missing the list
            // keeps its default position.
            if (picturePosition != null && pictureOffset != null) {
                int positionInt = (Integer) picturePosition;
                int offsetInt = (Integer) pictureOffset;
                layoutManager.e(positionInt, offsetInt);
            }
        } else {
            // Re-runs the filter with the stored query so the new data is filtered the same way.
            onTextChanged(query, 0, 0, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onBackPressed() {
        InputMethodUtil.hideSoftInput(searchEdit, this);
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.video_search_back) {
            onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateLayoutManager(MyApplication.dataManager.getListMode());
        if (dialog != null && dialog.isRunning()) {
            dialog.cancel();
            dialog = null;
        }
        InputMethodUtil.showSoftInput(searchEdit, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_search);
        // On API 21 and up the window flags are adjusted and the status bar colour is set to 0,
        // which is fully transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(0);
            window.getDecorView().setSystemUiVisibility(1280);
        }
        initActionBarMargin();
        findViewById(R.id.video_search_back).setOnClickListener(this);
        searchEdit = (CustomEditText) findViewById(R.id.video_search_edit);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnSearchListener(this);
        recyclerView = (VideoRecyclerView) findViewById(R.id.recyclerview);
        View emptyView = findViewById(R.id.layout_list_empty);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.search_null);
        // The empty view, with its text set to search_null, is handed to the recycler view.
        recyclerView.k(emptyView);
        recyclerView.b();
        videoAdapter = new SearchAdapter(this, this);
        videoAdapter.d();
        recyclerView.a(videoAdapter);
        // Must run before reloadVideoList, which reads layoutManager when restoring the scroll
        // position.
        updateLayoutManager(MyApplication.dataManager.getListMode());
        reloadVideoList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A null sequence shows all videos and leaves query unchanged.
        if (charSequence == null) {
            videoAdapter.setVideos(allVideos);
            return;
        }
        // Trimmed and lowercased with the same locale as the titles below, so " Cat " matches the
        // title "my cat video" and blank input counts as empty.
        query = charSequence.toString().trim().toLowerCase(Locale.CHINA);
        if ("".equals(query)) {
            searchResults.clear();
            searchResults.addAll(allVideos);
        } else {
            searchResults.clear();
            Iterator iterator = allVideos.iterator();
            while (iterator.hasNext()) {
                VideoItem record = (VideoItem) iterator.next();
                if (record.getTitle().toLowerCase(Locale.CHINA).contains(query)) {
                    searchResults.add(record);
                }
            }
        }
        // Every pass re-sorts by the current sort type, including the copy of allVideos made for
        // an empty query.
        PlaylistUtil.sort(MyApplication.dataManager.getSortType(), searchResults);
        videoAdapter.setVideos(searchResults);
    }
}
