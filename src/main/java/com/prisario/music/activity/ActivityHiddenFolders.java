/*
 * Lists the folders (MediaSet entries) hidden from the library and lets the user bring each one
 * back. Loading runs MediaDatabase.getMediaSets on BackgroundExecutor and posts the result to the
 * main thread, which fills the adapter and switches the empty view. A row's menu button writes the
 * set back through MediaDatabase.addMediaSet off the main thread and then calls
 * AudioController.notifyMusicListChanged. Reloading happens in onMusicListChanged, which initView
 * also calls once directly. The toolbar's add item opens ActivityHiddenFoldersAdd.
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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import cover.CoverDrawables;

import event.MusicListChangedEvent;

import bus.Subscribe;

import free.online.hd.video.player.R;

import image.ImageLoader;

import java.util.List;

import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;

import adapter.BaseRecyclerAdapter;

import theme.ThemeManager;
import app.theme.ColorThemeFactory;

import util.ListUtils;
import util.MainThreadExecutor;
import util.StatusBarUtil;

import equalizer.view.EmptyStateView;

public class ActivityHiddenFolders extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityHiddenFolders.class);
        context.startActivity(intent);
    }

    /**
     * Keeps the bound MediaSet so a click acts on whatever item the recycled row currently shows.
     */
    private class HiddenFolderHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {

        ImageView albumImage;
        ImageView menuButton;
        TextView titleText;
        TextView artistText;
        MediaSet mediaSet;

        public HiddenFolderHolder(View itemView) {
            super(itemView);
            this.albumImage = itemView.findViewById(R.id.music_item_album);
            this.menuButton = itemView.findViewById(R.id.music_item_menu);
            this.titleText = itemView.findViewById(R.id.music_item_title);
            this.artistText = itemView.findViewById(R.id.music_item_artist);
            TextView textView = itemView.findViewById(R.id.music_item_des);
            this.menuButton.setOnClickListener(this);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // Every row shows the same default cover, chosen by the -17 argument, not a per-folder
            // image.
            ImageLoader.loadImage(albumImage, CoverDrawables.getDefaultCover(-17));
            titleText.setText(this.mediaSet.getName());
            artistText.setText(this.mediaSet.getPath());
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                // The database write and notify run on BackgroundExecutor; the list updates only
                // when onMusicListChanged reloads.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MediaDatabase.addMediaSet(mediaSet, false);
                        AudioController.getInstance().notifyMusicListChanged();
                    }
                });
            }
        }
    }

    private class HiddenFoldersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List<MediaSet> data;

        public HiddenFoldersAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Replaces the whole list and redraws every row; no per-item diffing is done.
         */
        public void setData(List<MediaSet> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(data);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is reapplied on every bind because rows are recycled between items.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((HiddenFolderHolder) holder).bind(data.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HiddenFolderHolder(inflater.inflate(R.layout.activity_hidden_folders_item, parent, false));
        }
    }


    private MusicRecyclerView recyclerView;
    private HiddenFoldersAdapter adapter;
    private EmptyStateView emptyView;

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // The query runs in the background and the result is posted to the main thread, because
        // adapter and empty-view updates must happen there.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the same arguments (0, -17) as the event that initView builds for the first
                // load.
                List<MediaSet> list = MediaDatabase.getMediaSets(0, -17, true);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may close while the query runs, so results arriving after
                        // destruction are dropped.
                        if (!isDestroyed()) {
                            adapter.setData(list);
                            // The empty view is chosen from the adapter's count after setData, so
                            // an empty result shows the message in place of the list.
                            if (adapter.getItemCount() == 0) {
                                emptyView.showEmpty();
                            } else {
                                emptyView.showList();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_add) {
                    ActivityHiddenFoldersAdd.start(ActivityHiddenFolders.this);
                }
                return true;
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        adapter = new HiddenFoldersAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        // EmptyStateView switches between the recycler and the inflated stub layout. The button is
        // hidden because this screen's empty state offers no action.
        emptyView = new EmptyStateView(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyView.setButtonVisible(false);
        emptyView.setImageResId(R.drawable.folder_empty_image);
        emptyView.setMessageText(getString(R.string.no_hidden_folders));
        // The page is light in every theme, so its empty message takes the day theme's colours.
        emptyView.applyTheme(ColorThemeFactory.getInstance().getAccentTheme());
        // The first load goes through the same handler as later list changes, so the empty view is
        // set up in one place.
        onMusicListChanged(MusicListChangedEvent.create(0, -17));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }
}
