/*
 * Lets the user browse storage volumes and folders, tick folders, and send the ticked paths back
 * to the caller as the result. Paths passed in through the "selectPaths" extra start out ticked,
 * and the user's ticks are kept in selectedPaths. FolderBrowser tracks the current level, and
 * updateView copies its title and items into the adapter. Opening a folder saves the scroll
 * position under the level being left, and going back restores it. Media sets are loaded off the
 * UI thread and give each row a count of items in that folder and the folders under it.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.view.select.SelectBox;
import com.lb.library.storage.StorageHelper;

import free.online.hd.video.player.R;

import navigation.BackPressHandler;
import browser.BrowserState;
import browser.FileSource;
import browser.FolderBrowser;
import app.ads.util.MediaSetUtil;
import cover.CoverDrawables;
import event.MusicListChangedEvent;
import bus.Subscribe;
import image.ImageLoader;
import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;
import theme.Theme;
import theme.ThemeManager;
import app.theme.ThemeConstants;
import com.lb.library.DensityUtil;
import graphics.DrawableUtils;
import util.ListUtils;
import app.util.Logger;
import util.StatusBarUtil;
import util.ViewUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ScanSettingActivity extends BaseActivity implements BackPressHandler {

    private RecyclerView recyclerView;

    private Toolbar toolbar;
    private LinearLayoutManager layoutManager;
    // Scroll position of each parent level, keyed by depth, restored when going back
    private SparseArray<BrowserState> scrollStates = new SparseArray<>();
    private FolderAdapter adapter;
    private FolderBrowser browser;
    /**
     * Snapshot of media sets, replaced only on the UI thread in onMusicListChanged and read by
     * countMediaUnderPath on each bind.
     */
    private final List<MediaSet> mediaSets = new ArrayList<>();
    /**
     * A LinkedHashSet drops duplicate paths and keeps the order they were ticked in, which is the
     * order of the list handed back.
     */
    private final Set<String> selectedPaths = new LinkedHashSet<>();

    /**
     * The caller gets the ticked paths in onActivityResult under the same "selectPaths" key, with
     * the given requestCode; the paths passed here start out ticked.
     */
    public static void start(Activity activity, ArrayList<String> selectPaths, int requestCode) {
        Intent intent = new Intent(activity, ScanSettingActivity.class);
        intent.putExtra("selectPaths", selectPaths);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle bundle) {
        Intent intent = getIntent();
        // A missing intent or extra leaves the selection empty; duplicates in the extra collapse
        // in the set.
        if (intent != null) {
            ArrayList<String> paths = intent.getStringArrayListExtra("selectPaths");
            if (paths != null) {
                this.selectedPaths.addAll(paths);
            }
        }
        return super.interceptBeforeSetContentView(bundle);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        ThemeManager.getInstance().applyTheme(recyclerView, ThemeConstants.DIVIDER, "TAG_RECYCLER_DIVIDER");
        // Guarded because toolbar is only assigned in initView.
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(theme.getSubtitleColor());
        }
    }

    @Override
    public void onContentViewReady() {
        super.onContentViewReady();
        browser.setListener(this);
        updateView();
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("scanButton".equals(tag)) {
            // The scan button gets a rounded drawable built from 4dp and 1.5dp sizes with the
            // theme's primary and background colors; for this tag true is returned without calling
            // the base method.
            ViewUtil.setBackground(view, DrawableUtils.createRoundDrawable(DensityUtil.dpToPx(view.getContext(), 4.0f),
                    DensityUtil.dpToPx(view.getContext(), 1.5f), theme.getPrimaryColor(),
                    theme.getBackgroundColor()));
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onBackPressed() {
        // back returns true when it moved up a level. Listed items sit one level below the current
        // level, so a state saved under key d belongs to the listing at depth d. Example: opening
        // a volume (depth 1) from the root saves under key 0, and going back to depth 0 restores
        // key 0.
        if (browser.back(browser.getCurrent())) {
            updateView();
            int depth = browser.getCurrent().getDepth();
            if (Logger.enabled)
                Log.i("ActivityBrowser", "back depth : " + depth);
            BrowserState browserState = scrollStates.get(depth, null);
            // The state is removed once read, so a later visit to this depth does not reuse an old
            // position.
            scrollStates.delete(depth);
            if (null != browserState)
                layoutManager.scrollToPositionWithOffset(browserState.position, browserState.offset);
        } else {
            // At the root the activity finishes without setResult, so the caller receives
            // RESULT_CANCELED.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with StorageHelper.register in initView.
        StorageHelper.unregister(this);
        super.onDestroy();
    }

    /** A storage volume came or went: the list is read again. */
    @Override
    public void onStorageChanged() {
        updateView();
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // The database read runs off the UI thread, and the list is swapped on the UI thread. A
        // null result keeps the previous list. The event itself is never read, which is why
        // initView can pass null.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaSet> list = MediaDatabase.getMediaSets(0, -6, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            mediaSets.clear();
                            mediaSets.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_specified_folder);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        browser = new FolderBrowser(this.getApplicationContext(), new FileSource(), 0);
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FolderAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        // The scan button returns a copy of the ticked paths, in the order they were ticked, and
        // closes the screen.
        findViewById(R.id.scan_setting_path_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("selectPaths", new ArrayList<>(selectedPaths));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        updateView();
        // Starts the first load of media counts; rows show 0 until it completes and
        // notifyDataSetChanged binds them again.
        onMusicListChanged(null);
        // Storage changes then reach onStorageChanged, which reloads the list.
        StorageHelper.register(this);
    }

    private void updateView() {
        LyricFile current = browser.getCurrent();
        // Depth 0 is the root level listing the storage volumes
        if (current.getDepth() == 0) {
            toolbar.setTitle(R.string.scan_specified_folder);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(current.getName());
            toolbar.setSubtitle(current.getPath());
        }
        adapter.setData(browser.getItems());
    }

    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<LyricFile> items;

        private LayoutInflater inflater;

        FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setData(List<LyricFile> items) {
            // The list reference is replaced, not copied, and every row is bound again.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is applied on each bind because a recycled row may have been styled under
            // an older theme.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((FolderViewHolder) holder).bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderViewHolder(inflater.inflate(R.layout.activity_scan_setting_list_item, parent, false));
        }
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {

        private SelectBox checkBox;
        private ImageView icon;
        private TextView titleView;
        private TextView extraView;

        /**
         * The entry of the row bound last; the click and select callbacks act on it.
         */
        private LyricFile lyricFile;

        FolderViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.scan_setting_item_checkbox);
            icon = itemView.findViewById(R.id.scan_setting_item_image);
            titleView = itemView.findViewById(R.id.scan_setting_item_title);
            extraView = itemView.findViewById(R.id.scan_setting_item_extra);
            checkBox.setOnSelectChangedListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Sums the counts of every media set whose path is the given path or lies inside it, so nested
         * folders add in. For example, sets at "/s/M/A" (3) and "/s/M/B" (2) give 5 for "/s/M".
         * Sets with a null path are skipped. This is a linear scan on each bind.
         */
        private int countMediaUnderPath(String path) {
            int count = 0;
            for (MediaSet ms : mediaSets) {
                if (ms.getPath() != null && (ms.getPath().equals(path)
                        || ms.getPath().startsWith(path.endsWith("/") ? path : path + "/"))) {
                    count += ms.getCount();
                }
            }
            return count;
        }

        @Override
        public void onSelectChanged(SelectBox selectBox, boolean selected, boolean isSet) {
            // Acts only when selected is true; isSet then decides whether the row's path is added
            // or removed.
            if (selected) {
                String path = lyricFile.getPath();
                if (isSet) {
                    selectedPaths.add(path);
                } else {
                    selectedPaths.remove(path);
                }
            }
        }

        public void bind(LyricFile lyricFile) {
            this.lyricFile = lyricFile;
            // Depth 1 entries are storage volumes, deeper ones are folders
            if (lyricFile.getDepth() == 1) {
                if (lyricFile.isSdCard()) {
                    ImageLoader.loadImage(icon, R.drawable.vector_sd_card);
                } else {
                    ImageLoader.loadImage(icon, R.drawable.vector_internal_storage);
                }
            } else {
                ImageLoader.loadImage(icon, CoverDrawables.getDefaultCover(-6));
            }
            // The tick is worked out from selectedPaths on every bind, so a recycled view never
            // keeps the state of its previous row.
            checkBox.setSelected(selectedPaths.contains(lyricFile.getPath()));
            titleView.setText(lyricFile.getName());
            extraView.setText(MediaSetUtil.formatSongCount(countMediaUnderPath(lyricFile.getPath())));
        }

        @Override
        public void onClick(View v) {
            // Only directories that the browser agrees to open move forward; other rows do
            // nothing.
            if (lyricFile.isDirectory() && browser.open(lyricFile, false)) {
                if (Logger.enabled)
                    Log.i("ActivityBrowser", "forward depth : " + lyricFile.getDepth());
                BrowserState browserState = new BrowserState();
                // Saves the first visible position and the top of the first child view in pixels.
                // Example: a row half scrolled off gives a negative offset such as -40, which
                // scrollToPositionWithOffset puts back later.
                browserState.position = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.getChildAt(0);
                browserState.offset = (view == null) ? 0 : view.getTop();
                // The key is the depth of the listing being left, because items sit one level
                // below it; onBackPressed reads the same key after going back.
                scrollStates.put(lyricFile.getDepth() - 1, browserState);
                updateView();
            }
        }
    }
}
