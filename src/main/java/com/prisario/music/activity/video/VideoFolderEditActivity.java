/*
 * Lists video folders (media sets) for multi-selection and offers select-all, hide and delete on
 * the chosen folders. startLoad leads to loadData, which queries MediaDatabase, and onDataLoaded
 * then fills the adapter, adds the sets held in PlayQueue to the selection and scrolls to the
 * first of them. The selectedSets list is shared by every row holder, by the toolbar handlers and
 * by updateSelectionState, which keeps the select-all icon and the "n / total" title in step. Bus
 * events reload the list or switch which controller container is visible. PlayQueue is reset when
 * the activity is destroyed.
 */
package com.prisario.music.activity.video;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ads.util.MediaSetUtil;
import app.ads.util.ShareUtils;
import app.dialog.CommonDialog;
import app.dialog.VideoDialogs;
import app.fragment.MusicControlFragment;
import app.media.PlayerSettings;
import app.media.VideoUtils;
import app.media.action.ActionParams;
import app.mediastore.MediaDatabase;
import app.online.video.VideoToAudioFragment;
import app.player2.VideoPlaybackController;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

import adapter.BaseRecyclerAdapter;

import event.MusicListChangedEvent;
import app.ui.adapter.DividerDecoration;

import app.holder.SourceHolder;

import com.lb.library.DensityUtil;
import util.ListUtils;
import util.ScreenUtils;
import com.lb.library.ToastUtil;

import image.CoverRequest;
import image.ImageLoader;

import video.overlay.PlayQueue;

public class VideoFolderEditActivity extends BaseActivity implements View.OnClickListener {
    private CustomToolbarLayout toolbarLayout;
    private MusicRecyclerView recyclerView;
    private VideoFolderAdapter adapter;
    private ImageView selectAllView;
    /**
     * Items of MediaSet(-2), refreshed by each load; rows compare against them to decide whether
     * the folder name gets the accent colour.
     */
    private List<MediaItem> currentItems = new ArrayList<>();

    /**
     * The current selection; contains and remove rely on MediaSet equality, so a reload that
     * returns equal sets keeps them selected.
     */
    private ArrayList<MediaSet> selectedSets = new ArrayList();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_folder_edit;
    }
    @Override
    protected Object loadData(Object arg) {
        // Sets stored in PlayQueue are carried over only while the queue is marked active;
        // otherwise they are cleared here, so onDataLoaded finds none to preselect.
        if (!PlayQueue.getInstance().isActive()) {
            PlayQueue.getInstance().clearSets();
        }
        // The returned list becomes the result argument of onDataLoaded; updateSetsEmptyFlag is
        // applied to these same instances before they are handed on.
        List<MediaSet> mediaSets = MediaDatabase.getMediaSets(1, -6, true);
        currentItems = MediaDatabase.getItemsInSet(1, new MediaSet(-2), false);
        MediaDatabase.updateSetsEmptyFlag(mediaSets);
        return mediaSets;
    }
    @Override
    protected void onDataLoaded(Object arg, Object result) {
        List<MediaSet> asList = (List) result;
        // An empty result closes the screen through onBackPressed.
        if (ListUtils.size(asList) == 0) {
            onBackPressed();
        }
        // Queued sets are merged without duplicates, so repeated loads do not grow the selection.
        if (!PlayQueue.getInstance().isSetsEmpty()) {
            for (MediaSet set : PlayQueue.getInstance().getSets()) {
                if (!selectedSets.contains(set)) {
                    selectedSets.add(set);
                }
            }
        }
        // updateSelectionState runs after setData, so the title total reflects the new folder
        // count.
        if (adapter != null) {
            adapter.setData(asList);
            updateSelectionState();
        }
        List<MediaSet> sets = PlayQueue.getInstance().getSets();
        if (sets != null && !sets.isEmpty()) {
            // Scrolls to the first queued set, placed 16 pixels from the top; for example, if that
            // set sits at index 5, row 5 is shown first. An index of -1 means the set is not in
            // the list and no scroll happens.
            int indexOf = asList.indexOf(PlayQueue.getInstance().getSets().get(0));
            scrollPosition = indexOf;
            if (indexOf != -1 && layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(indexOf, 16);
            }
        }
    }

    @Subscribe
    public void onVideoListChanged(MusicListChangedEvent musicListChangedEvent) {
        // A reload runs only when the event reports a change.
        if (musicListChangedEvent.isChanged()) {
            startLoad();
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder sourceHolder) {
        // The new display type of the source decides which controller container shows.
        updateControllerVisibility(sourceHolder.getSource().getDisplayType());
    }

    public void updateLayoutManager(int videoDisplayStyle, Configuration configuration) {
        if (recyclerView != null) {
            if (videoDisplayStyle == 0) {
                // Style 0 is a grid: 3 columns on a tablet or in landscape, else
                // 2. Other styles use a single column. adapter must already exist, because it is
                // used without a check.
                int spanCount = (ScreenUtils.isTablet(this) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 3 : 2;
                layoutManager = new GridLayoutManager(this, spanCount);
                adapter.setGridMode(true);
            } else {
                layoutManager = new GridLayoutManager(this, 1);
                adapter.setGridMode(false);
            }
            // The new manager is kept in the field so that onDataLoaded scrolls with the one
            // currently attached.
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Type 4 shows the music controller, type 3 shows the video-to-audio container, and every
     * other value hides both.
     */
    public void updateControllerVisibility(int i) {
        switch (i) {
            case 4:
                findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                return;
            case 3:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                return;
            default:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                return;
        }
    }
    @Override
    protected void initView(View view, Bundle bundle) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.dlg_edit));
        // The title view is added to the toolbar before the activity-level findViewById calls
        // below, because those icons can be found only once the view is in the window.
        View titlecontent = getLayoutInflater().inflate(R.layout.layout_video_folder_edit_title, null);
        ThemeManager.getInstance().applyTheme(titlecontent);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(titlecontent, layoutParams);
        selectAllView = titlecontent.findViewById(R.id.iv_title_select);
        findViewById(R.id.iv_title_hide).setOnClickListener(this);
        findViewById(R.id.iv_title_delete).setOnClickListener(this);
        findViewById(R.id.iv_title_select).setOnClickListener(this);
        selectAllView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        // The divider is created but never attached to the list
        DividerDecoration decoration = new DividerDecoration(DensityUtil.dp2px(this, 1), 234157300);
        adapter = new VideoFolderAdapter(getLayoutInflater());
        updateLayoutManager(PlayerSettings.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        // Loading starts before the controller fragments are added; its result arrives later in
        // onDataLoaded.
        startLoad();
        // Fragments are added only on first creation; on restore the fragment manager brings them
        // back itself.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.play_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName()).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().replace(R.id.video_controller_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getName()).commitAllowingStateLoss();
        }
        // Sets the starting visibility from the playback controller; later changes come through
        // onMediaDisplayChanged.
        updateControllerVisibility(VideoPlaybackController.getInstance().getDisplay().getDisplayType());
    }
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    private int scrollPosition = -1;
    GridLayoutManager layoutManager;

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            ShareUtils.setVideoCheckImage(theme, tag, view);
            return true;
        } else if ("titlevideoCheckBox".equals(tag)) {
            ShareUtils.setTitleVideoCheckImage(theme, tag, view);
            return true;
        } else if ("titleLayoutChildView".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xff404040 : Color.WHITE, 1));
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Holds the folder list by reference; the activity reads adapter.folders directly when
     * selecting all.
     */
    private class VideoFolderAdapter extends BaseRecyclerAdapter {


        private LayoutInflater inflater;

        private List<MediaSet> folders;
        private boolean gridMode;

        public VideoFolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setData(List<MediaSet> folders) {
            this.folders = folders;
            notifyDataSetChanged();
        }

        @Override
        public int getDataCount() {
            return ListUtils.size(folders);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int viewType) {
            // Grid rows use view type 2, which keeps grid and list holders from being recycled
            // into each other's layout.
            if (gridMode) {
                return 2;
            }
            return super.getItemViewType(viewType);
        }

        @Override
        public VideoFolderViewHolder onCreateItemHolder(ViewGroup viewGroup, int type) {
            // Both layouts must provide every id the holder looks up, since the holder uses its
            // views without null checks.
            return new VideoFolderViewHolder(inflater.inflate(
                    gridMode ? R.layout.layout_video_folder_grid_edit_item : R.layout.layout_video_folder_edit_list_item,
                    viewGroup, false));
        }

        @Override
        public void onBindItemHolder(BaseViewHolder viewHold, int position) {
            VideoFolderViewHolder holder = (VideoFolderViewHolder) viewHold;
            holder.bind(folders.get(position), gridMode);
        }

        public void setGridMode(boolean gridMode) {
            this.gridMode = gridMode;
        }
    }


    /**
     * The whole row and the more button both toggle selection through the same onClick.
     */
    private class VideoFolderViewHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView nameText;
        TextView countText;
        TextView pathText;
        ImageView moreButton;
        TextView recentFlagText;
        private MediaSet mediaSet;


        public VideoFolderViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.video_folder_item_image);
            nameText = view.findViewById(R.id.video_folder_item_name);
            countText = view.findViewById(R.id.video_folder_item_count);
            pathText = view.findViewById(R.id.video_folder_item_path);
            recentFlagText = view.findViewById(R.id.tv_recent_add_flag);
            moreButton = view.findViewById(R.id.video_folder_item_more);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }


        /**
         * In grid mode the count shows in brackets, so 12 gives "(12)". In list mode the count
         * goes in front of the path: 0 or 1 gives "1 video    /path" style text and 3 gives "3
         * videos    /path".
         */
        public void bind(MediaSet mediaSet, boolean gridMode) {
            this.mediaSet = mediaSet;
            nameText.setText(mediaSet.getName());
            if (gridMode) {
                countText.setVisibility(View.VISIBLE);
                countText.setText("(" + mediaSet.getCount() + ")");
                pathText.setText(mediaSet.getPath());
            } else {
                countText.setVisibility(View.GONE);
                String videos = mediaSet.getCount() <= 1 ? " video    " : " videos    ";
                pathText.setText(mediaSet.getCount() + videos + mediaSet.getPath());
            }

            // The button state is rebuilt from selectedSets on every bind, so a recycled holder
            // shows the right state for its new folder.
            moreButton.setSelected(selectedSets.contains(mediaSet));
            recentFlagText.setVisibility(mediaSet.hasItems() ? View.VISIBLE : View.GONE);

            ImageLoader.display(imageView, new CoverRequest(mediaSet)
                    .setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));

            // Passing the activity as handler routes the tagged checkbox and title views to
            // applyTheme above.
            ThemeManager.getInstance().applyTheme(itemView, VideoFolderEditActivity.this);

            // The name gets the accent colour when the mark-last-media setting is on and
            // ShareUtils.isFirstItemInSet matches this folder against currentItems.
            if (PlayerSettings.getInstance().isMarkLastMedia() && ShareUtils.isFirstItemInSet(currentItems, mediaSet)) {
                nameText.setTextColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());

            }
        }

        @Override
        public void onClick(View view) {
            // The button's selected state decides whether this tap selects or deselects, and
            // selectedSets is updated to match.
            if (moreButton.isSelected()) {
                moreButton.setSelected(false);
                selectedSets.remove(mediaSet);
            } else {
                moreButton.setSelected(true);
                selectedSets.add(mediaSet);
            }
            updateSelectionState();

        }


    }

    /**
     * The select-all icon is on when the selection count equals the adapter's item count; with no
     * items and nothing selected, 0 equals 0 and the icon is on. The title reads, for example, "2
     * / 5".
     */
    private void updateSelectionState() {
        int size = selectedSets.size();
        selectAllView.setSelected(size == adapter.getItemCount());
        toolbarLayout.setTitle(size + " / "+ adapter.getItemCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_select:
                // The selection is cleared first in every case. If select-all was on, the
                // selection stays empty; otherwise, when there are folders, all of them are added.
                // The full rebind then refreshes each row's button.
                selectedSets.clear();
                if (selectAllView.isSelected()) {
                    selectAllView.setSelected(false);
                } else if (adapter.getItemCount() > 0) {
                    selectAllView.setSelected(true);
                    selectedSets.addAll(adapter.folders);
                }
                updateSelectionState();
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_title_hide:
                // Hide and delete both mark the queue inactive first and act on a copy of the
                // selection; with nothing selected, both show the blank-selection toast instead.
                PlayQueue.getInstance().setActive(false);
                if (selectedSets.size() > 0) {
                    VideoDialogs.showHideMediaDialog(this, new ArrayList<>(selectedSets));
                    return;
                }
                ToastUtil.show(this, R.string.select_videos_is_blank);
                break;
            case R.id.iv_title_delete:
                PlayQueue.getInstance().setActive(false);
                if (selectedSets.size() > 0) {
                    // The selected folders are expanded into their media items, because the delete
                    // dialog works on items.
                    List<MediaItem> items = VideoUtils.collectItems(selectedSets);
                    CommonDialog.newInstanceWithData(1, new ActionParams().setItems(items)).show(getSupportFragmentManager(), null);
                    return;
                }
                ToastUtil.show(this, R.string.select_videos_is_blank);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared queue whose active flag and sets this screen reads when loading.
        PlayQueue.getInstance().reset();
    }


    /**
     * Clears the local selection and the shared queue together, then rebinds every row; this does
     * nothing until the adapter exists.
     */
    public void clearSelection() {
        if (adapter != null) {
            selectedSets.clear();
            PlayQueue.getInstance().reset();
            adapter.notifyDataSetChanged();
        }
    }

}
