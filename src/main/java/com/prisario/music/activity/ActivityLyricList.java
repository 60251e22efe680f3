/*
 * Lists the lyric or subtitle files that can be attached to the media item passed in the launching
 * intent, lets the user filter them by name, and applies the one picked. loadLyrics shows a
 * loading dialog, fetches the files on a background executor, and hands the list to the adapter on
 * the UI thread. The adapter keeps the full list plus a filtered copy; every filter pass rebuilds
 * that copy, switches between list and empty view, and feeds the index bar. A tap passes the
 * chosen path to LyricLoader, a long press opens a file dialog, and mediaItem must be read before
 * initView dereferences it.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.lb.library.AndroidUtil;

import app.dialog.LyricFileDialog;
import free.online.hd.video.player.R;
import app.ads.util.MediaSetUtil;
import app.ads.util.ShareUtils;
import app.lyric2.LyricLoader;
import loading.LoadingDialog;
import app.theme.ThemeConstants;
import executor.BackgroundExecutor;
import equalizer.view.EmptyStateView;

import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import lyric.LyricFileUtil;

import com.lb.library.DensityUtil;
import app.ads.util.ColorUtils;
import com.lb.library.KeyboardUtil;
import utils.ActivityStarter;
import util.StatusBarUtil;
import app.util.StringUtil;
import util.ViewUtil;

public class ActivityLyricList extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Launches with fromMain false, so a tapped file is applied through renameMediaItem rather
     * than the sync variant.
     */
    public static void startLyricList(Context context, MediaItem mediaItem) {
        Intent intent = new Intent(context, ActivityLyricList.class);
        intent.putExtra("KEY_MUSIC", mediaItem);
        // Both entry points set KEY_FROM_MAIN; interceptBeforeSetContentView defaults it to false when absent.
        intent.putExtra("KEY_FROM_MAIN", false);
        ActivityStarter.launch(context, intent);
    }

    /**
     * The flag passed here becomes fromMain and decides whether a tapped file goes through
     * renameMediaItemAndSync or renameMediaItem.
     */
    public static void startLyricListFromMain(Context context, MediaItem mediaItem, boolean isFromMainActivity) {
        Intent intent = new Intent(context, ActivityLyricList.class);
        intent.putExtra("KEY_MUSIC", mediaItem);
        intent.putExtra("KEY_FROM_MAIN", isFromMainActivity);
        ActivityStarter.launch(context, intent);
    }

    private MusicRecyclerView recyclerView;
    private LyricListAdapter lyricAdapter;
    private CustomSpinner infoSpinner;
    private EmptyStateView emptyViewHelper;
    private MediaItem mediaItem;
    private EditText searchEditText;
    private ImageView searchCloseButton;
    private boolean fromMain = false;
    /**
     * Receives the filtered list on every filter pass and is released in onDestroy.
     */
    private IndexBarHelper indexBarHelper;

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mediaItem = getIntent().getParcelableExtra("KEY_MUSIC");
            fromMain = getIntent().getBooleanExtra("KEY_FROM_MAIN", false);
        }
        // Every later step dereferences mediaItem, so without one this returns before
        // super.interceptBeforeSetContentView and before the views are built.
        if (mediaItem == null) {
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_list;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        // Title, search hint, empty message and spinner entries all switch on isAudio, so one
        // layout serves both lyrics and subtitles.
        toolbar.setTitle(mediaItem.isAudio() ? R.string.lyrics_selection : R.string.subtitles_selection);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before leaving, so it does not stay open over the
                // previous screen.
                if (KeyboardUtil.isShowing(searchEditText, ActivityLyricList.this)) {
                    KeyboardUtil.hideSoftInput(searchEditText, ActivityLyricList.this);
                }
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_lyric_list);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu item goes to the LRC browser, because this handler never checks which
                // item was clicked.
                ActivityLrcBrowser.start(ActivityLyricList.this, mediaItem);
                return true;
            }
        });
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lyricAdapter = new LyricListAdapter(getLayoutInflater());
        recyclerView.setAdapter(lyricAdapter);
        emptyViewHelper = new EmptyStateView(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setMessageText(getString(mediaItem.isAudio() ? R.string.no_lrc_1 : R.string.no_subtitles_found));
        searchEditText = rootView.findViewById(R.id.search_edit_text);
        searchEditText.setHint(mediaItem.isAudio() ? R.string.search_lyric : R.string.search_subtitle);
        searchEditText.addTextChangedListener(this);
        searchCloseButton = rootView.findViewById(com.google.android.material.R.id.search_close_btn);
        searchCloseButton.setOnClickListener(this);
        infoSpinner = rootView.findViewById(R.id.main_info_spinner);
        // Spinner position 0 makes loadLyrics call findLyricFiles; any other position makes it
        // scan with scanLyricFiles.
        infoSpinner.setEntriesResourceId(mediaItem.isAudio() ? R.array.search_lyric_array : R.array.search_subtitle_array);
        infoSpinner.setOnItemClickListener(this);
        RecyclerIndexBar indexView = rootView.findViewById(R.id.recyclerview_index);
        indexBarHelper = new IndexBarHelper(recyclerView, indexView);
        // This call must stay after emptyViewHelper and indexBarHelper are built, because the
        // result reaches filter, which dereferences both.
        loadLyrics();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.applyTheme(recyclerView, ThemeConstants.RECYCLER_DIVIDER, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("editTextBackground".equals(tag)) {
            // Translucent dark fill on light themes, translucent white fill otherwise
            ViewUtil.setBackground(view,
                    ColorUtils.createRoundRect(DensityUtil.dp2px(view.getContext(), 8f), theme.isLight() ? 0x14000000 : 0x14ffffff));
            // These two tags are handled here and never reach super.applyTheme.
            return true;
        } else if ("editText".equals(tag)) {
            int textColor = theme.getTextColor();
            int highLightColor = theme.getAccentColor();
            EditText editText = (EditText) view;
            editText.setTextColor(textColor);
            // Alpha 0x80 (128 of 255) gives the hint roughly half the text opacity, and 0x4d (77
            // of 255) makes the selection highlight about 30% of the accent color.
            editText.setHintTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, 0x80));
            editText.setHighlightColor(androidx.core.graphics.ColorUtils.setAlphaComponent(highLightColor, 0x4d));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    private void showProgress() {
        LoadingDialog.show(this);
    }

    private void dismissProgress() {
        LoadingDialog.dismiss();
    }

    public void loadLyrics() {
        // The selection is read on the UI thread before the task starts, and the background
        // runnable uses this captured value.
        int selectType = infoSpinner.getSelection();
        showProgress();
        // The background scan receives the application context rather than the activity.
        final Context context = getApplicationContext();
        // Query the lyric files off the main thread, then publish them on the UI thread
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<LyricFile> lyricFiles;
                if (selectType == 0) {
                    lyricFiles = LyricFileUtil.findLyricFiles(mediaItem);
                } else {
                    lyricFiles = LyricFileUtil.scanLyricFiles(context, mediaItem);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result may arrive after the activity is gone, so it is dropped then;
                        // onDestroy has already dismissed the dialog in that case.
                        if (!isDestroyed()) {
                            dismissProgress();
                            lyricAdapter.setLyricFiles(lyricFiles);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces the item's lyric path only when it currently equals oldPath; otherwise the path is
     * left alone. The list is reloaded in both cases.
     */
    public void updateLyricPath(String oldPath, String lrcPath) {
        if (mediaItem.getLyricPath() != null && mediaItem.getLyricPath().equals(oldPath)) {
            mediaItem.setLyricPath(lrcPath);
        }
        loadLyrics();
    }

    @Override
    protected void onDestroy() {
        if (indexBarHelper != null) {
            indexBarHelper.release();
        }
        // Dismisses any dialog a pending load opened, because the UI-thread callback skips
        // dismissal after destroy.
        dismissProgress();
        if (searchEditText != null && KeyboardUtil.isShowing(searchEditText, this)) {
            KeyboardUtil.hideSoftInput(searchEditText, this);
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The keyword is lowercased here and filter lowercases each name, so matching ignores
        // case. An empty keyword matches every file that has a non-null name.
        String keyword = TextUtils.isEmpty(s) ? "" : s.toString().toLowerCase();
        searchCloseButton.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        lyricAdapter.filter(keyword);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any spinner pick reloads from scratch, including a pick of the position already
        // selected.
        loadLyrics();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.google.android.material.R.id.search_close_btn) {
            // Clearing the text fires afterTextChanged, which hides this button and refilters with
            // an empty keyword.
            searchEditText.setText("");
        }
    }

    private class LyricViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView albumView;
        TextView titleView;
        TextView artistView;
        /**
         * Set in onBindViewHolder on every bind, so the click handlers always act on the file
         * currently shown in this row.
         */
        LyricFile lyricFile;

        public LyricViewHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (KeyboardUtil.isShowing(searchEditText, ActivityLyricList.this)) {
                KeyboardUtil.hideSoftInput(searchEditText, ActivityLyricList.this);
            }
            // AndroidUtil.end is called before the path is handed to LyricLoader; both branches
            // use the mediaItem received at launch.
            AndroidUtil.end(ActivityLyricList.this);
            if (fromMain) {
                LyricLoader.renameMediaItemAndSync(mediaItem, lyricFile.getPath());
            } else {
                LyricLoader.renameMediaItem(mediaItem, lyricFile.getPath());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The dialog is shown without a fragment tag.
            LyricFileDialog.newInstance(lyricFile).show(getSupportFragmentManager(), null);
            return true;
        }
    }

    private class LyricListAdapter extends RecyclerView.Adapter<LyricViewHolder> {

        private LayoutInflater inflater;
        private List<LyricFile> lyricFiles;
        /**
         * Created once in the constructor and then cleared and refilled in place, so list
         * positions always index into it.
         */
        private final List<LyricFile> filteredFiles;
        private String filterText = "";
        /**
         * Captured once when the adapter is built, so the highlight color comes from the theme
         * that was current at that moment.
         */
        private Theme theme;

        public LyricListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            filteredFiles = new ArrayList<>();
            theme = ThemeManager.getInstance().getCurrentTheme();
        }

        @Override
        public LyricViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_lyric_list_item, parent, false);
            return new LyricViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LyricViewHolder holder, int position) {
            // Theming is reapplied on every bind because recycled rows may have been styled under
            // an earlier theme.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            LyricFile lyricFile = filteredFiles.get(position);
            // The part of the name that matches filterText is highlighted in the captured theme's
            // accent color.
            holder.titleView.setText(ShareUtils.highlightMatchBounded(lyricFile.getName(), filterText, theme.getAccentColor()));
            holder.artistView.setText(lyricFile.getSummary());
            holder.lyricFile = lyricFile;
            holder.albumView.setImageResource(MediaSetUtil.getLyricOrSubtitleIcon(lyricFile.getType()));
        }

        public void setLyricFiles(List<LyricFile> lyricFiles) {
            this.lyricFiles = lyricFiles;
            // Reapplies the current search text, so a reload triggered by the spinner or a rename
            // keeps the user's filter.
            filter(filterText);
        }

        @Override
        public int getItemCount() {
            return filteredFiles != null ? filteredFiles.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // IDs are positions, so they change whenever filtering shifts rows.
            return position;
        }

        public void filter(String keyword) {
            filterText = keyword;
            filteredFiles.clear();
            if (lyricFiles != null) {
                for (LyricFile fileInfo : lyricFiles) {
                    // Files with a null name are always excluded. For example, the keyword "love"
                    // keeps "Love Song.lrc" because that name lowercases to "love song.lrc".
                    if (fileInfo.getName() == null || !fileInfo.getName().toLowerCase().contains(keyword)) {
                        continue;
                    }
                    filteredFiles.add(fileInfo);
                }
            }
            notifyDataSetChanged();
            // Whether the empty view shows is decided from the filtered count, so a search with no
            // hits shows the empty message even when files exist.
            if (getItemCount() == 0) {
                emptyViewHelper.showEmpty();
            } else {
                emptyViewHelper.showList();
            }
            indexBarHelper.setItems(filteredFiles);
        }
    }
}
