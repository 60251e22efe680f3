/*
 * Lets the user choose one or more playlists and adds a given list of media items to all of them.
 * Callers pass the items through BundleStore via the start methods; initView reads them back,
 * builds the list, and calls startLoad so loadData fetches the playlists and onDataLoaded hands
 * them to PlaylistSelectAdapter. Tapping the add button writes the items on a background thread,
 * sets RESULT_OK, finishes and shows a toast. The playlist list reloads whenever a
 * MusicListChangedEvent arrives, and the items are stored again in onSaveInstanceState so a
 * recreated screen still has them.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.PlaylistSelectAdapter;
import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;
import app.audio.AudioController;
import app.theme.ThemeConstants;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

import event.MusicListChangedEvent;

import theme.Theme;
import theme.ThemeManager;
import app.util.BundleStore;
import app.ads.util.ColorUtils;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import util.StatusBarUtil;
import com.lb.library.ToastUtil;
import util.MainThreadExecutor;
import util.ViewUtil;

public class ActivityPlaylistSelect extends BaseActivity implements PlaylistSelectAdapter.SelectionListener {

    /**
     * Items to be added; read from BundleStore in initView and written back in
     * onSaveInstanceState.
     */
    private List<MediaItem> mediaItems;
    private RecyclerView recyclerView;
    private PlaylistSelectAdapter adapter;
    private View selectCountView;

    /**
     * Wraps one item in a single-entry list and starts without requesting a result.
     */
    public static void startWithItem(Activity activity, MediaItem item) {
        List<MediaItem> playlist = new ArrayList<>(1);
        playlist.add(item);
        start(activity, playlist, 0);
    }

    /**
     * The set's items are read from the database on a background thread, and the activity is then
     * started from the main thread.
     */
    public static void startWithSet(final Activity activity, final MediaSet set) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaItem> list = MediaDatabase.getItemsInSet(0, set, true);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        start(activity, list, 0);
                    }
                });
            }
        });
    }

    /**
     * A requestCode of 0 starts the screen without asking for a result; any other value uses
     * startActivityForResult with that code.
     */
    public static void start(Activity activity, List<MediaItem> mediaItems, int requestCode) {
        Intent intent = new Intent(activity, ActivityPlaylistSelect.class);
        BundleStore.put(ActivityPlaylistSelect.class.getSimpleName(), mediaItems);
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected Object loadData(Object arg) {
        // Reads the playlists from the database; the result is passed to onDataLoaded.
        return MediaDatabase.getPlaylists(0, true, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object arg, Object data) {
        // A load can finish after initView returned early without creating the adapter, so the
        // result is dropped in that case.
        if (adapter != null) {
            adapter.setMediaSets((List<MediaSet>) data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_select;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mediaItems = (List<MediaItem>) BundleStore.get(ActivityPlaylistSelect.class.getSimpleName(), true);
        // Without items there is nothing to add, so the screen closes before building any views.
        if (mediaItems == null) {
            onBackPressed();
            return;
        }
        StatusBarUtil.setStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_to_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = rootView.findViewById(R.id.recyclerview);
        adapter = new PlaylistSelectAdapter(getLayoutInflater());
        adapter.setSelectionListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        selectCountView = rootView.findViewById(R.id.add_to_list);
        selectCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToPlaylist();
            }
        });
        // Starts the first playlist load; it is reached only after the adapter exists.
        startLoad();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Re-applies the divider styling on every theme change.
        ThemeManager.getInstance().applyTheme(recyclerView, ThemeConstants.RECYCLER_DIVIDER, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("themeStrokeButton".equals(tag)) {
            Context context = view.getContext();
            int radius = DensityUtil.dp2px(context, 4f);
            Drawable bg = ColorUtils.createRoundRect(radius, DensityUtil.dp2px(context, 1.5f), theme.getAccentColor(), theme.getPressedColor());
            Drawable bg_sel = ColorUtils.mixColor(theme.getThemeColor(), theme.getPressedColor(), radius);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtils2.STATE_SELECTED, bg_sel);
            stateListDrawable.addState(ColorUtils2.STATE_DEFAULT, bg);
            stateListDrawable.setState(ColorUtils2.STATE_DEFAULT);
            ViewUtil.setBackground(view, stateListDrawable);
            TextView btn = (TextView) view;
            btn.setTextColor(ColorUtils2.createColorStateList(theme.getAccentColor(), Color.WHITE));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    private void addToPlaylist() {
        // Guards the add button against an empty item list, then against no playlist being chosen,
        // each with its own toast.
        if (mediaItems == null || mediaItems.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        // The selection is copied so the background write sees a fixed list.
        final List<MediaSet> selected = new ArrayList<>(adapter.getSelected());
        if (selected.isEmpty()) {
            ToastUtil.show(this, R.string.select_playlist_empty);
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean succeed = MediaDatabase.addItemsToSets(mediaItems, selected);
                // If the selection contains a set equal to new MediaSet(1), every item is also
                // flagged as favorite and the player is given the updated items.
                if (selected.contains(new MediaSet(1))) {
                    for (MediaItem mediaItem : mediaItems) {
                        mediaItem.setFavorite(true);
                    }
                    AudioController.getInstance().updateItems(mediaItems);
                }
                // The result, finish, player refresh and toast run on the main thread; when
                // addItemsToSets returns false the toast says the list already contains the music.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, new Intent());
                        finish();
                        AudioController.getInstance().refresh();
                        ToastUtil.show(ActivityPlaylistSelect.this, succeed ? R.string.succeed : R.string.list_contains_music);
                    }
                });
            }
        });
    }

    /**
     * Marks a set as chosen from outside the list, through the adapter.
     */
    public void selectSet(MediaSet set) {
        adapter.addSelected(set);
    }

    @Override
    public void onSelectionCountChanged(int selectCount) {
        // The add button looks selected only while at least one playlist is chosen.
        selectCountView.setSelected(selectCount > 0);
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        startLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the items back into BundleStore so a recreated activity finds them in initView.
        BundleStore.put(ActivityPlaylistSelect.class.getSimpleName(), mediaItems);
    }
}
