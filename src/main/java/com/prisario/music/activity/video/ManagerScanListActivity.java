package com.prisario.music.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.VideoPlaybackController;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import equalizer.view.EmptyStateView;

import free.online.hd.video.player.R;

import theme.ThemeManager;

import java.util.List;

import bus.Subscribe;

import event.MusicListChangedEvent;

import app.ui.adapter.DividerDecoration;

import app.mediastore.MediaDatabase;

import com.lb.library.DensityUtil;

/**
 * Lists media sets, each with a hide/show toggle; hidden sets are drawn struck through.
 */
public class ManagerScanListActivity extends BaseActivity {

    private MusicRecyclerView recyclerView;
    private CustomToolbarLayout toolbarLayout;
    private MediaSetAdapter adapter;
    private List<MediaSet> mediaSets;
    private EmptyStateView emptyController;

    @Override
    protected Object loadData(Object model) {
        // Also stored in the field, which onDataLoaded reads instead of its list argument; both
        // refer to this same result.
        mediaSets = MediaDatabase.getMediaSets(1, 4, true);
        return mediaSets;
    }

    @Override
    protected void onDataLoaded(Object model, Object list) {
        adapter.setData(mediaSets);
        // Switches between the list and the empty-state view after every load.
        if (adapter.getItemCount() > 0) {
            emptyController.showList();
        } else {
            emptyController.showEmpty();
        }
    }

    @Override
    protected void initView(View mRoot, Bundle savedInstanceState) {

        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.manager_scan_list));
        recyclerView = findViewById(R.id.recyclerview);
        // A span count of 1 gives a single column, laid out like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // mediaSets is still null here, so the adapter shows 0 items until onDataLoaded calls
        // setData.
        adapter = new MediaSetAdapter(mediaSets, this);
        recyclerView.addItemDecoration(new DividerDecoration(DensityUtil.dp(this, 1), ThemeManager.getInstance().getTheme().getDividerColor(), true));
        recyclerView.setAdapter(adapter);
        emptyController = new EmptyStateView(recyclerView, (ViewStub) mRoot.findViewById(R.id.layout_list_empty));
        emptyController.setMessageText(getString(R.string.no_video_file_tips_main));
        emptyController.setImageResId(R.drawable.vector_list_none);
        // First load. Later reloads come from MusicListChangedEvent.
        startLoad();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_manager_scanlist_activity;
    }

    @Subscribe
    public void onDataChange(MusicListChangedEvent event) {
        startLoad();
    }

    public class MediaSetAdapter extends RecyclerView.Adapter<MediaSetViewHolder> {
        private List<MediaSet> mediaSets;
        private Context context;

        public MediaSetAdapter(List<MediaSet> mediaSets, Context context) {
            this.mediaSets = mediaSets;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(MediaSetViewHolder holder, int position) {
            holder.bind(mediaSets.get(position));
        }

        @Override
        public MediaSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MediaSetViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_manager_scan_list_item, parent, false));
        }

        /**
         * Keeps the given list reference and redraws every row.
         */
        public void setData(List<MediaSet> data) {
            this.mediaSets = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mediaSets == null ? 0 : mediaSets.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }

    public class MediaSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        TextView hideView;
        private MediaSet mediaSet;

        public MediaSetViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            hideView = itemView.findViewById(R.id.hide);
            hideView.setOnClickListener(this);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            if (mediaSet.isHidden()) {
                SpannableString msp = new SpannableString(mediaSet.getName());
                StrikethroughSpan sps = new StrikethroughSpan();
                msp.setSpan(sps, 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(msp);
            } else {
                nameView.setText(mediaSet.getName());
            }
            // The label shows the opposite action: "show" for a hidden set, "hide" for a visible
            // one.
            hideView.setText(mediaSet.isHidden() ? R.string.list_show : R.string.list_hide);
            ThemeManager.getInstance().applyTheme(itemView);
            hideView.setTextColor(mediaSet.isHidden() ? ThemeManager.getInstance().getTheme().getAccentColor() : ThemeManager.getInstance().getTheme().getTextColor());
        }

        @Override
        public void onClick(View v) {
            if (MediaDatabase.setFolderVisible(mediaSet.isHidden(), mediaSet.getPath())) {
                mediaSet.setHidden(!mediaSet.isHidden());
                VideoPlaybackController.getInstance().notifyMusicListChanged();
            }
        }
    }
}
