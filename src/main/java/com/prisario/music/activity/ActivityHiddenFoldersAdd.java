/*
 * Lets the user tick folders from a list and save them as hidden. initView sets up the toolbar,
 * list and empty-state view, then starts the first load through onMusicListChanged. That method
 * queries MediaDatabase on a background thread and posts the result to the main thread. allFolders
 * feeds the adapter and selectedFolders records taps, and both are changed only on the main
 * thread. Save copies the selection, writes it to the database, drops the player's music in those
 * folders, and then closes the screen.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import app.ads.util.MediaSetUtil;
import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import equalizer.view.EmptyStateView;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

import event.MusicListChangedEvent;

import com.lb.library.ToastUtil;
import util.StatusBarUtil;
import util.ListUtils;
import util.MainThreadExecutor;

import image.ImageLoader;

import theme.ThemeManager;
import cover.CoverDrawables;
import adapter.BaseRecyclerAdapter;

public class ActivityHiddenFoldersAdd extends BaseActivity {

    private MusicRecyclerView musicRecyclerView;
    private EmptyStateView emptyLayoutHelper;
    private HiddenFolderAdapter folderAdapter;

    /**
     * Folders the user has ticked. contains and remove use MediaSet equality, and each reload
     * prunes entries that are no longer listed.
     */
    private final List<MediaSet> selectedFolders = new ArrayList<>();
    /**
     * Sole data source for the adapter; each reload replaces its contents entirely.
     */
    private final List<MediaSet> allFolders = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders_add;
    }

    /**
     * Needs no extras; the screen loads its own data.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityHiddenFoldersAdd.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.add_hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders_add);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (R.id.menu_save == item.getItemId()) {
                    saveHiddenFolders();
                    return true;
                }
                return false;
            }
        });
        musicRecyclerView = findViewById(R.id.recyclerview);
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        folderAdapter = new HiddenFolderAdapter(getLayoutInflater());
        musicRecyclerView.setAdapter(folderAdapter);
        emptyLayoutHelper = new EmptyStateView(musicRecyclerView,
                (ViewStub) findViewById(R.id.layout_list_empty));
        emptyLayoutHelper.setButtonVisible(false);
        emptyLayoutHelper.setImageResId(R.drawable.folder_empty_image);
        emptyLayoutHelper.setMessageText(getString(R.string.no_hidden_folders));
        // Calls the bus handler directly so the first load takes the same path as later
        // list-change events; the handler never reads the event it receives.
        onMusicListChanged(MusicListChangedEvent.create(0, -6));
    }

    private void saveHiddenFolders() {
        // With nothing ticked, only a toast is shown and the screen stays open.
        if (selectedFolders.isEmpty()) {
            ToastUtil.show(this, R.string.nothing_selected);
            return;
        }
        // The copy is taken on the main thread so the background loop sees neither later taps nor
        // a reload's retainAll.
        final List<MediaSet> hiddenFolders = new ArrayList<>(selectedFolders);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs in order: write the folders, collect one path per folder, then remove the
                // player's music in those paths. The screen closes only after both calls return.
                MediaDatabase.addMediaSets(hiddenFolders, true);
                ArrayList<String> paths = new ArrayList<>(hiddenFolders.size());
                for (MediaSet mediaSet : hiddenFolders) {
                    paths.add(mediaSet.getPath());
                }
                AudioController.getInstance().removeMusicInFolders(paths);
                // runOnUiThread moves back to the UI thread to close the screen once the
                // background work has finished.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Skips scheduling once destroyed; the second check below covers destruction while the
        // query runs.
        if (isDestroyed()) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaSet> data = MediaDatabase.getMediaSets(0, -6, true);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            allFolders.clear();
                            allFolders.addAll(data);
                            // Keeps only ticks that still exist. For example, a selection of A and
                            // B with a reload returning A and C leaves only A selected.
                            selectedFolders.retainAll(data);
                            folderAdapter.notifyDataSetChanged();
                            // The empty view or the list is chosen from the adapter count after
                            // the swap, so an empty query shows the no-hidden-folders message.
                            if (folderAdapter.getItemCount() == 0) {
                                emptyLayoutHelper.showEmpty();
                            } else {
                                emptyLayoutHelper.showList();
                            }
                        }
                    }
                });
            }
        });
    }

    private class HiddenFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;

        public HiddenFolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(allFolders);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so an item's id changes if the list order changes.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Theme is reapplied on every bind because rows are recycled.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((HiddenFolderViewHolder) holder).bind(allFolders.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HiddenFolderViewHolder(inflater.inflate(R.layout.activity_hidden_folders_add_item, parent, false));
        }
    }

    private class HiddenFolderViewHolder extends BaseRecyclerAdapter.BaseViewHolder
            implements View.OnClickListener {

        ImageView albumImage;
        ImageView selectImage;
        TextView titleView;
        TextView artistView;
        TextView desView;
        MediaSet mediaSet;

        public HiddenFolderViewHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.music_item_album);
            selectImage = itemView.findViewById(R.id.music_item_select);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            desView = itemView.findViewById(R.id.music_item_des);
            itemView.setOnClickListener(this);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // Every view is reset on bind, and the tick is read back from selectedFolders, so a
            // recycled row never keeps the previous folder's state.
            ImageLoader.loadMediaSetImage(albumImage, mediaSet, CoverDrawables.getDefaultCover(-6));
            titleView.setText(mediaSet.getName());
            artistView.setText(this.mediaSet.getPath());
            desView.setText(MediaSetUtil.songSummary(this.mediaSet.getCount()));
            boolean selected = selectedFolders.contains(mediaSet);
            selectImage.setSelected(selected);
        }

        @Override
        public void onClick(View v) {
            // Toggles the view's selected state first, then mirrors the new state into
            // selectedFolders.
            selectImage.setSelected(!selectImage.isSelected());
            if (selectImage.isSelected()) {
                selectedFolders.add(mediaSet);
            } else {
                selectedFolders.remove(mediaSet);
            }
        }
    }

}
