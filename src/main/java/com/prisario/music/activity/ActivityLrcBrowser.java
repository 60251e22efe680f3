/*
 * Browses folders to choose a lyric file for the MediaItem passed in the intent. LyricFileBrowser
 * holds the current directory and its listing, and each navigation step ends in refreshList, which
 * updates the toolbar and the adapter. Opening a folder saves the list's scroll position in
 * scrollStates, and going back restores it. Tapping a file links it to the media item through
 * LyricLoader, then closes the pick screens registered with AudioController. Long-pressing a file
 * opens LyricFileDialog for it.
 */
package com.prisario.music.activity;

import android.content.Context;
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

import app.theme.ThemeConstants;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;

import app.dialog.LyricFileDialog;

import free.online.hd.video.player.R;

import app.ads.util.MediaSetUtil;

import browser.LyricFileBrowser;
import browser.LyricFileFilter;
import browser.ScrollState;

import java.util.List;

import util.StatusBarUtil;
import app.util.Logger;

import image.ImageLoader;

import theme.Theme;
import theme.ThemeManager;

import app.audio.AudioController;

import app.lyric2.LyricLoader;

import app.base.ActivityListener;

public class ActivityLrcBrowser extends BaseActivity {

    private MediaItem mediaItem;

    private Toolbar toolbar;
    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LyricFileBrowser browser;
    private LrcBrowserAdapter lrcAdapter;
    /**
     * Scroll positions keyed by depth: added when a folder is opened, removed when back returns to
     * that depth.
     */
    private SparseArray<ScrollState> scrollStates = new SparseArray<>();

    /**
     * Depth 0 shows a generic title with no subtitle; deeper levels show the folder name and its
     * full path.
     */
    private void refreshList() {
        LyricFile file = browser.getCurrent();
        if (file.getDepth() == 0) {
            toolbar.setTitle(R.string.file_choose);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(file.getName());
            toolbar.setSubtitle(file.getPath());
        }
        // The adapter keeps this list reference as is; it does not copy it.
        lrcAdapter.setData(browser.getFiles());
    }

    public static void start(Context context, MediaItem item) {
        Intent intent = new Intent(context, ActivityLrcBrowser.class);
        intent.putExtra("KEY_MUSIC", item);
        context.startActivity(intent);
    }

    /**
     * Rereads the current directory from disk and redraws it without changing depth.
     */
    public void reloadList() {
        browser.reload();
        refreshList();
    }

    @Override
    public void onBackPressed() {
        // back reports whether it moved up a level. A false result leaves the activity to close
        // normally.
        if (browser.back(browser.getCurrent())) {
            refreshList();
            int depth = browser.getCurrent().getDepth();
            if (Logger.DEBUG) {
                Log.e("ActivityBrowser", "back depth : " + depth);
            }
            // Looks up the state under the now-current depth. Forward navigation stores it under
            // the opened folder's depth minus one.
            ScrollState state = scrollStates.get(depth, null);
            // Deleted after use so a later visit at the same depth does not jump to an old
            // position.
            scrollStates.delete(depth);
            if (state != null) {
                layoutManager.scrollToPositionWithOffset(state.position, state.offset);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.file_choose);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This dereferences mediaItem, so it depends on interceptBeforeSetContentView having found the extra.
        browser = new LyricFileBrowser(getApplicationContext(), new LyricFileFilter(mediaItem), mediaItem.getPath());
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        lrcAdapter = new LrcBrowserAdapter(getLayoutInflater());
        recyclerView.setAdapter(lrcAdapter);
        // Shows the starting directory derived from the media item's path.
        refreshList();
    }

    @Override
    protected int getLayoutId() {
        return
                R.layout.activity_lrc_browser;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Extras are read before the content view exists because initView needs mediaItem.
        if (getIntent() != null)
            mediaItem = getIntent().getParcelableExtra("KEY_MUSIC");
        // Without an item, this returns true early and super.interceptBeforeSetContentView is skipped.
        if (mediaItem == null)
            return true;
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        ThemeManager.getInstance().applyTheme(recyclerView, ThemeConstants.DIVIDER, "TAG_RECYCLER_DIVIDER");
        if (toolbar != null) {
            // The subtitle holds the folder path, so its colour follows the theme's secondary text
            // colour.
            toolbar.setSubtitleTextColor(theme.getSecondaryTextColor());
        }
    }

    public static class LrcBrowserConfig {

    }

    private class LrcBrowserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        private List<LyricFile> lyricFiles;

        LrcBrowserAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LrcItemViewHolder(inflater.inflate(R.layout.activity_lrc_browser_list_item, parent, false));
        }

        public void setData(List<LyricFile> data) {
            this.lyricFiles = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setData has been called once.
            return lyricFiles != null ? lyricFiles.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((LrcItemViewHolder) holder).bind(lyricFiles.get(position));
        }

    }

    private class LrcItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        LyricFile lyricFile;

        ImageView imageView;
        TextView titleView;

        LrcItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.lrc_browser_item_image);
            titleView = itemView.findViewById(R.id.lrc_browser_item_title);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(LyricFile lyric) {
            this.lyricFile = lyric;
            // Depth-1 entries get a storage icon, SD card or internal, chosen by isSdCard. Deeper
            // entries get a folder icon or an icon picked by file extension.
            if (lyric.getDepth() == 1) {
                ImageLoader.loadImage(imageView, lyric.isSdCard() ? R.drawable.vector_sd_card : R.drawable.vector_internal_storage);
            } else {
                ImageLoader.loadImage(imageView, lyric.isDirectory() ?
                        MediaSetUtil.getSetIcon(-6) : MediaSetUtil.getLyricOrSubtitleIcon(lyric.getExtension()));
            }
            titleView.setText(lyric.getName());
        }

        @Override
        public void onClick(View v) {
            if (lyricFile.isDirectory()) {
                // If open fails, no state is saved and the list stays as it is.
                if (browser.open(lyricFile, true)) {
                    if (Logger.DEBUG) {
                        Log.e("ActivityBrowser", "forward depth : " + lyricFile.getDepth());
                    }
                    // Captured before the list is replaced: the first visible row and its top
                    // pixel offset. For example, row 12 scrolled 40px up gives offset -40, later
                    // restored with scrollToPositionWithOffset(12, -40).
                    ScrollState state = new ScrollState();
                    state.position = layoutManager.findFirstVisibleItemPosition();
                    View startView = recyclerView.getChildAt(0);
                    state.offset = startView != null ? startView.getTop() : 0;
                    scrollStates.put(lyricFile.getDepth() - 1, state);
                    refreshList();
                }
            } else {
                // A file was picked: its path is attached to the media item before any screen
                // closes.
                LyricLoader.renameMediaItem(mediaItem, lyricFile.getPath());
                // Each registered listener is checked by type, and every ActivityLrcBrowser (this
                // one included) and ActivityLyricList is finished, so the whole lyric-picking flow
                // closes at once.
                List<ActivityListener> activityListeners = AudioController.getInstance().getListeners();
                for (ActivityListener activityListener : activityListeners) {
                    if (activityListener instanceof ActivityLrcBrowser) {
                        ((ActivityLrcBrowser) activityListener).finish();
                    } else if (activityListener instanceof ActivityLyricList) {
                        ((ActivityLyricList) activityListener).finish();
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false for directories leaves the long press unconsumed, so folders get no
            // dialog.
            if (lyricFile.isDirectory())
                return false;
            LyricFileDialog.newInstance(lyricFile).show(getSupportFragmentManager(), null);
            return true;
        }

    }

    /**
     * Posted when the browser finished with a picked file, so panels waiting for it close.
     */
    public static class LyricFinishedEvent {
    }
}
