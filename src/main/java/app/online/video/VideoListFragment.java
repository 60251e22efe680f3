/*
 * Loads the videos of one MediaSet and shows them in a RecyclerView as a grid, a detail list or a
 * full-name list, picked by an integer view mode. loadData fills a VideoListData, and onDataLoaded
 * casts it, hands the items to VideoListAdapter and sets how many header rows (a count/size header
 * and a last-played card) come before the items. It then shows the list or the empty view and may
 * scroll to a chosen item. Every adapter position goes through NativeAdInserter, which maps rows
 * to item indices and header or ad slots. In selection mode the adapter's selectedItems and the
 * PlayQueue singleton change together on every selection change. Event-bus subscribers reload,
 * redraw or re-layout the list when playback, settings, subtitles or view mode change.
 */
package app.online.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.ScrollPositionMapper;
import com.prisario.music.activity.video.ActivityAddVideoToPlayList;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoEditActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyEditActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.dialog.MediaItemMenuDialog;
import app.model.VideoRefreshEvent;
import app.model.ViewModeChangedEvent;
import app.model.ResumeStatusChangedEvent;
import app.ads.util.AdManager;
import app.ads.util.MediaSetUtil;
import app.ads.util.NativeAdInserter;
import app.ads.util.ShareUtils;
import app.media.FormatUtils;
import app.media.PlaybackHelper;
import app.media.PlayerSettings;
import app.media.VideoUtils;
import app.mediastore.MediaDatabase;
import app.hidemedia3.HideMediaUtils;
import app.player2.VideoPlaybackController;

import equalizer.view.EmptyStateView;
import video.overlay.PlayQueue;

import free.online.hd.video.player.R;

import subtitle.SubtitlePositionEvent;

import skin.SkinChangeListener;
import theme.Theme;
import theme.ThemeManager;

import bus.Subscribe;

import event.MediaSelectedEvent;
import event.MusicChangedEvent;
import event.MusicListChangedEvent;

import app.ui.adapter.DividerDecoration;

import com.prisario.music.activity.base.BaseFragment;

import executor.BackgroundExecutor;

import com.lb.library.DensityUtil;
import util.ListUtils;
import util.MainThreadExecutor;
import util.ScreenUtils;
import com.lb.library.ToastUtil;
import util.TimeFormatUtil;

import image.ImageLoader;
import image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-refresh calls onRefresh for a delayed reload, fast-scroll touches stop the parent or
 * the refresh layout from taking the gesture, and clicks handle the floating add button.
 */
public class VideoListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FastScrollRecyclerView.OnFastTouchListener, View.OnClickListener {
    private EmptyStateView emptyViewController;
    /**
     * Read from the fragment arguments in initViews, with a fallback set; its id picks the data
     * source, the header rows, the empty-state text and several click paths, so it must be set
     * before any list code runs.
     */
    private MediaSet mediaSet;
    private MusicRecyclerView recyclerView;
    private CustomSwipeRefreshLayout refreshLayout;
    private DividerDecoration spacingDecoration;
    /**
     * Public so the host can reach it; every holder reads its selectMode and selectedItems while
     * binding and on clicks.
     */
    public VideoListAdapter videoAdapter;

    /**
     * Created in initViews with ads turned off. The adapter asks it for every position mapping,
     * and onDataLoaded sets its header count before the list binds again.
     */
    private NativeAdInserter adManager;
    /**
     * A new manager is built on each updateLayoutManager call, and the grid span lookup reads this
     * field, so it always points at the manager that is in use.
     */
    private GridLayoutManager layoutManager;

    /**
     * The item whose overflow menu was opened last.
     */
    private MediaItem selectedItem;
    /**
     * The first recent entry while the last-played card is shown, otherwise null; LastPlayedHolder
     * fills its views only when this is non-null.
     */
    private MediaItem lastPlayedItem;
    /**
     * Replaced by loadData for every set except id -14; the item holders compare its first entry
     * with each row to tint that row's title.
     */
    private List<MediaItem> recentItems = new ArrayList<>();
    /**
     * Set only when the id -14 set is loaded through HideMediaUtils; other loads leave the old
     * value.
     */
    private int videoCount;

    /**
     * True from the delayed reload in onRefresh until onDataLoaded, which then stops the refresh
     * spinner.
     */
    private boolean refreshing = false;
    /**
     * Holds PlayerSettings.isShowLastPlay as read in loadData; onDataLoaded uses it to decide
     * whether the last-played card row exists.
     */
    private boolean showAdBanner = true;

    /**
     * Written when an edit screen scrolls to the first queued item.
     */
    private int scrollPosition = -1;

    /**
     * Carries the result of loadData to onDataLoaded; recentItems stays null for the id -14 set,
     * and onDataLoaded checks for that.
     */
    private class VideoListData {
        List<MediaItem> items;
        List<MediaItem> recentItems;
    }

    /**
     * Header row (view type 7) with the video count, the total size, an add-to-playlist button and
     * a select-all check box.
     */
    private class ListTopHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SkinChangeListener {

        TextView countText;
        TextView sizeText;

        ImageView checkBox;
        ImageView addButton;

        public ListTopHolder(View view) {
            super(view);
            countText = view.findViewById(R.id.tv_video_count);
            sizeText = view.findViewById(R.id.tv_videos_size);
            checkBox = view.findViewById(R.id.image_video_selector);
            addButton = view.findViewById(R.id.image_video_add);
            addButton.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public boolean applyTheme(Theme theme, Object tag, View view) {
            // Returns true only for the two tags styled here. Every other tag returns false.
            if (tag.equals("videoCheckBox")) {
                ShareUtils.setVideoCheckImage(theme, tag, view);
                return true;
            }
            if ("listTopHolderText".equals(tag)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(theme.isLightTheme() ? -1728053248 : 1946157055);
                }
                return true;
            }
            return false;
        }

        /**
         * Rebinds the header from a fresh copy of the adapter items, so the count and size match
         * the list being shown.
         */
        void bind(List<MediaItem> list) {
            // One video uses the plain string; three videos pass "3" into the plural format
            // string.
            if (list.size() == 1) {
                countText.setText(R.string.video_list_video_count);
            } else {
                countText.setText(getString(R.string.video_list_videos_count, "" + list.size()));
            }
            sizeText.setText(FormatUtils.formatSize(VideoUtils.sumSize(list)));
            // The add button appears only for sets with a positive id and only while not
            // selecting.
            addButton.setVisibility(mediaSet != null && mediaSet.getId() > 0
                    && !videoAdapter.selectMode ? View.VISIBLE : View.GONE);
            // The check box is hidden in the playlist edit screen, in folder or playlist screens,
            // and in MainActivity for set id -1. Outside selector mode and these cases its
            // visibility is left as the layout sets it.
            if (activity instanceof VideoPlayListSeconderyEditActivity || isFolderOrPlaylistActivity() || (activity instanceof MainActivity && mediaSet.getId() == -1)) {
                checkBox.setVisibility(View.INVISIBLE);
            } else if (isSelectorMode()) {
                checkBox.setVisibility(videoAdapter.selectMode ? View.VISIBLE : View.INVISIBLE);
                // Shown as checked only when every item is selected, found by comparing the size
                // of the selection with the size of the list.
                checkBox.setSelected(videoAdapter.selectedItems.size() == videoAdapter.copyItems().size());
            }
            ThemeManager.getInstance().applyTheme(itemView, this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image_video_add) {
                ActivityAddVideoToPlayList.start(activity, mediaSet);
            } else {
                // selectedItems stays null until setSelectMode(true) has run, so this tap does
                // nothing outside selection mode.
                if (videoAdapter.selectedItems != null) {
                    videoAdapter.selectedItems.clear();
                    PlayQueue.getInstance().clearItems();
                    if (checkBox.isSelected()) {
                        checkBox.setSelected(false);
                    } else {
                        checkBox.setSelected(true);
                        videoAdapter.selectedItems.addAll(videoAdapter.copyItems());
                        PlayQueue.getInstance().addItems(videoAdapter.copyItems());
                    }
                    videoAdapter.updateSelectionCount();
                }
            }
        }
    }

    /**
     * Header card (view type 6) for the most recently played video. Tapping it resumes playback.
     */
    private class LastPlayedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FrameLayout root;

        AppCompatImageView thumbnail;

        ProgressBar progressBar;

        TextView nameText, playTimeText, lastPlay1Text, lastPlay2Text, percentText;

        public LastPlayedHolder(View view) {
            super(view);
            root = view.findViewById(R.id.last_played_item_root);
            thumbnail = view.findViewById(R.id.video_image);
            AppCompatImageView playedIcon = view.findViewById(R.id.video_played_icon);
            progressBar = view.findViewById(R.id.progressBar);
            nameText = view.findViewById(R.id.video_name);
            playTimeText = view.findViewById(R.id.video_play_time);
            lastPlay1Text = view.findViewById(R.id.last_play1);
            lastPlay2Text = view.findViewById(R.id.last_play2);
            percentText = view.findViewById(R.id.txt_video_last_played_percent);
            view.setOnClickListener(this);
        }

        /**
         * Called on every bind. The thumbnail gets the grid cell size from VideoUtils in the large
         * form, or a fixed 134x100 dp otherwise, and then the card is filled from lastPlayedItem.
         */
        public void setLargeLayout(boolean isLarge) {
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) thumbnail.getLayoutParams();
            if (isLarge) {
                layoutParams.width = VideoUtils.computeGridSizes(activity)[0];
                layoutParams.height = VideoUtils.computeGridSizes(activity)[1];
                // setPadding takes pixels, so these are raw pixel values, not dp.
                root.setPadding(0, 8, 0, 8);
            } else {
                layoutParams.width = DensityUtil.dp2px(activity, 134.0F);
                layoutParams.height = DensityUtil.dp2px(activity, 100.0F);
                root.setPadding(0, 0, 0, 0);
            }
            thumbnail.setLayoutParams(layoutParams);
            if (lastPlayedItem != null) {
                ImageLoader.display(thumbnail, new ImageRequest(lastPlayedItem).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
                // A zero or unknown duration would divide by zero, so the bar is set to 0. For
                // example, position 30000 with duration 120000 gives 25.
                if (lastPlayedItem.getDuration() <= 0) {
                    progressBar.setProgress(0);
                } else {
                    progressBar.setProgress(lastPlayedItem.getPosition() * 100 / lastPlayedItem.getDuration());
                }
                nameText.setText(TextUtils.isEmpty(lastPlayedItem.getTitle()) ? activity.getString(R.string.text_unknown) : VideoUtils.getDisplayName(lastPlayedItem));
                String playTime = FormatUtils.formatShortTime(lastPlayedItem.getPosition());
                String duration = lastPlayedItem.getDuration() <= 0 ? getString(R.string.text_unknown) : FormatUtils.formatShortTime(lastPlayedItem.getDuration());
                // The progress details appear only with a known duration, a started position and
                // the resume-status setting on. If the progress rounds down to 0 (for example 500
                // of 120000), the bar, the percent and the first label are hidden and the second
                // label is shown.
                if (lastPlayedItem.getDuration() > 0 && lastPlayedItem.getPosition() > 0 && PlayerSettings.getInstance().isResumeStatusOpen()) {
                    int progress = lastPlayedItem.getPosition() * 100 / lastPlayedItem.getDuration();
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(progress == 0 ? View.GONE : View.VISIBLE);
                    percentText.setText(progress + "%");
                    percentText.setVisibility(progress == 0 ? View.GONE : View.VISIBLE);
                    lastPlay1Text.setVisibility(progress == 0 ? View.GONE : View.VISIBLE);
                    lastPlay2Text.setVisibility(progress == 0 ? View.VISIBLE : View.GONE);
                } else {
                    lastPlay1Text.setVisibility(View.GONE);
                    lastPlay2Text.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    percentText.setVisibility(View.GONE);
                }
                playTimeText.setText(playTime + " / " + duration);
                ThemeManager.getInstance().applyTheme(itemView);
            }
        }

        @Override
        public void onClick(View v) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<MediaItem> recentAdded = MediaDatabase.getItemsInSet(1, new MediaSet(-9), false);
                    List<MediaItem> beans = MediaDatabase.getItemsInSet(1, new MediaSet(-2), false);
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The first entry of the id -2 set is the video to resume; if that set
                            // is empty, a toast tells the user there is nothing to resume.
                            if (beans.isEmpty()) {
                                ToastUtil.show(activity, R.string.none_last_play_video);
                            } else if (!recentAdded.isEmpty() && recentAdded.contains(beans.get(0))) {
                                PlaybackHelper.playNow(activity, recentAdded, beans.get(0));
                            } else {
                                PlaybackHelper.playNow(activity, beans, beans.get(0));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Shared behavior of the three item layouts: selection toggling, the overflow menu, playback
     * on tap, and long-press to open an edit screen.
     */
    private class VideoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SkinChangeListener {

        MediaItem item;

        ImageView moreButton;

        TextView newFlag;

        ImageView checkBox;

        public VideoItemHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.image_more);
            newFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            checkBox = itemView.findViewById(R.id.image_video_selector);
            itemView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Lets ShareUtils style the check box and returns false for every tag.
         */
        @Override
        public boolean applyTheme(Theme theme, Object tag, View view) {
            ShareUtils.setVideoCheckImage(theme, tag, view);
            return false;
        }

        /**
         * Stores the bound item for the click handlers. The subclasses call this first and then
         * fill their own views.
         */
        void bind(MediaItem mediaItem) {
            item = mediaItem;
            moreButton.setVisibility(videoAdapter.selectMode ? View.GONE : View.VISIBLE);
            checkBox.setVisibility(videoAdapter.selectMode ? View.VISIBLE : View.GONE);
            // In select mode the new-flag is hidden and the check box shows whether the item is in
            // selectedItems.
            if (videoAdapter.selectMode) {
                newFlag.setVisibility(View.GONE);
                checkBox.setSelected(videoAdapter.selectedItems.contains(mediaItem));
            } else {
                // For the id -14 set the new-flag visibility is not touched. Otherwise it shows
                // only for recently added items whose position is still 0.
                if (mediaSet.getId() != -14) {
                    newFlag.setVisibility(VideoUtils.isRecentlyAdded(mediaItem) && mediaItem.getPosition() == 0 ? View.VISIBLE : View.GONE);
                }
            }
            ThemeManager.getInstance().applyTheme(itemView, this);
        }

        @Override
        public void onClick(View view) {
            if (videoAdapter.selectMode) {
                if (checkBox.isSelected()) {
                    checkBox.setSelected(false);
                    videoAdapter.selectedItems.remove(item);
                    PlayQueue.getInstance().removeItem(item);
                } else {
                    checkBox.setSelected(true);
                    videoAdapter.selectedItems.add(item);
                    PlayQueue.getInstance().addItem(item);
                }
                videoAdapter.updateSelectionCount();
            } else {
                // The overflow menu gets a copy of the whole list along with the tapped item.
                if (view == moreButton) {
                    selectedItem = item;
                    new MediaItemMenuDialog(activity, mediaSet, videoAdapter.copyItems(), item, false).show(view);
                } else {
                    // The source tag is set before playback starts. Playback then starts at this
                    // item, inside a copy of the current list.
                    VideoPlaybackController.getInstance().setSourceTag(VideoUtils.getDisplayTitle(mediaSet, item));
                    PlaybackHelper.playItem(activity, videoAdapter.copyItems(), item);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (videoAdapter.selectMode) {
                return false;
            } else {
                PlayQueue.getInstance().addItem(item);
                PlayQueue.getInstance().setActive(true);
                // Sets with a positive id open the playlist edit screen; any other set opens the
                // general edit screen.
                if (mediaSet.getId() > 0) {
                    VideoPlayListSeconderyEditActivity.start(activity, mediaSet);
                } else {
                    VideoEditActivity.start(activity, mediaSet);
                }
                AdManager.setAdPending(true);
                return true;
            }
        }
    }

    /**
     * Row for the full-name layout, used for any view mode other than 0 and 1.
     */
    private class VideoListItemHolder extends VideoItemHolder {

        TextView titleText, timeText, percentText;
        ProgressBar progressBar;
        LinearLayout percentLayout;

        public VideoListItemHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_video_name);
            timeText = view.findViewById(R.id.tv_video_time);
            progressBar = view.findViewById(R.id.progressbar);
            percentText = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem item) {
            super.bind(item);
            titleText.setText(TextUtils.isEmpty(item.getTitle()) ? getString(R.string.text_unknown) : VideoUtils.getDisplayName(item));
            // Progress shows with a known duration and the resume setting on, and either a started
            // position or the id -2 set. For example, 45000 of 90000 shows 50%. INVISIBLE keeps
            // the row height fixed.
            if (item.getDuration() > 0 && (item.getPosition() > 0 || mediaSet.getId() == -2) && PlayerSettings.getInstance().isResumeStatusOpen()) {
                int currentPosition = item.getPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int progress = currentPosition * 100 / item.getDuration();
                progressBar.setProgress(progress);
                percentText.setText(progress + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            // In select mode the second line shows the file size; otherwise it shows the duration.
            // Both fall back to the unknown text when the value is zero or less.
            timeText.setText(videoAdapter.selectMode ? (item.getSize() > 0 ? FormatUtils.formatSize(item.getSize()) : getString(R.string.text_unknown)) : (item.getDuration() <= 0 ? getString(R.string.text_unknown) : FormatUtils.formatShortTime(item.getDuration())));
            // With the mark-last-media setting on, the row matching the first recent entry is
            // tinted in the theme color.
            if (PlayerSettings.getInstance().isMarkLastMedia() && ShareUtils.isFirstItemSame(recentItems, item)) {
                titleText.setTextColor(ThemeManager.getInstance().getTheme().getThemeColor());
            }
        }
    }

    /**
     * Grid cell (view type 0) with a thumbnail, duration, size and resume progress.
     */
    private class VideoGridItemHolder extends VideoItemHolder {

        TextView titleText;
        TextView timeText;
        TextView sizeText;
        ImageView thumbnail;
        LinearLayout percentLayout;
        ProgressBar progressBar;
        TextView percentText;

        public VideoGridItemHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_video_name);
            timeText = view.findViewById(R.id.tv_video_time);
            sizeText = view.findViewById(R.id.tv_video_size);
            thumbnail = view.findViewById(R.id.image_video_frame);
            progressBar = view.findViewById(R.id.progressbar);
            percentText = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            titleText.setText(TextUtils.isEmpty(item.getTitle()) ? getString(R.string.text_unknown) : VideoUtils.getDisplayName(item));
            timeText.setText(item.getDuration() <= 0 ? getString(R.string.text_unknown) : FormatUtils.formatShortTime(item.getDuration()));
            sizeText.setText(item.getSize() > 0 ? FormatUtils.formatSize(item.getSize()) : getString(R.string.text_unknown));
            if (item.getDuration() > 0 && (item.getPosition() > 0 || mediaSet.getId() == -2) && PlayerSettings.getInstance().isResumeStatusOpen()) {
                int currentPosition = item.getPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int progress = currentPosition * 100 / item.getDuration();
                progressBar.setProgress(progress);
                percentText.setText(progress + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            // Loads the frame through ImageLoader, with the default icon as a placeholder while
            // loading.
            ImageLoader.display(thumbnail, new ImageRequest(item).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            if (PlayerSettings.getInstance().isMarkLastMedia() && ShareUtils.isFirstItemSame(recentItems, item)) {
                titleText.setTextColor(ThemeManager.getInstance().getTheme().getThemeColor());
            }
        }

        /**
         * Called from onViewRecycled. It cancels and clears the Glide load on the thumbnail; the
         * destroyed-context check is there because Glide.with does not accept a destroyed
         * activity.
         */
        public void recycleThumbnail(RecyclerView.ViewHolder holder) {
            if (!ImageLoader.isDestroyed(thumbnail.getContext())) {
                com.bumptech.glide.Glide.with(thumbnail.getContext()).clear(thumbnail);
            }
        }
    }

    /**
     * Detail row (view type 1). Like the grid cell, but it adds the date, and it hides the
     * progress row with GONE instead of INVISIBLE, so rows without progress are shorter.
     */
    private class VideoDetailItemHolder extends VideoItemHolder {

        TextView titleText;
        TextView dateText;
        TextView timeText;
        TextView sizeText;
        ImageView thumbnail;
        LinearLayout percentLayout;
        ProgressBar progressBar;
        TextView percentText;

        public VideoDetailItemHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_video_name);
            dateText = view.findViewById(R.id.tv_video_date);
            timeText = view.findViewById(R.id.tv_video_time);
            sizeText = view.findViewById(R.id.tv_video_size);
            thumbnail = view.findViewById(R.id.image_video_frame);
            progressBar = view.findViewById(R.id.progressbar);
            percentText = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            titleText.setText(TextUtils.isEmpty(item.getTitle()) ? getString(R.string.text_unknown) : VideoUtils.getDisplayName(item));
            timeText.setText(item.getDuration() <= 0 ? getString(R.string.text_unknown) : FormatUtils.formatShortTime(item.getDuration()));
            sizeText.setText(item.getSize() > 0 ? FormatUtils.formatSize(item.getSize()) : getString(R.string.text_unknown));
            // A date of zero or less shows the unknown text; otherwise it is formatted as a date
            // only.
            dateText.setText(item.getDate() <= 0 ? getString(R.string.text_unknown) : TimeFormatUtil.format(item.getDate(), "yyyy-MM-dd"));

            if (item.getDuration() > 0 && (item.getPosition() > 0 || mediaSet.getId() == -2) && PlayerSettings.getInstance().isResumeStatusOpen()) {
                int currentPosition = item.getPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int progress = currentPosition * 100 / item.getDuration();
                progressBar.setProgress(progress);
                percentText.setText(progress + "%");
            } else {
                percentLayout.setVisibility(View.GONE);
            }
            ImageLoader.display(thumbnail, new ImageRequest(item).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            if (PlayerSettings.getInstance().isMarkLastMedia() && ShareUtils.isFirstItemSame(recentItems, item)) {
                titleText.setTextColor(ThemeManager.getInstance().getTheme().getThemeColor());
            }
        }

        public void recycleThumbnail(RecyclerView.ViewHolder holder) {
            if (!ImageLoader.isDestroyed(thumbnail.getContext())) {
                com.bumptech.glide.Glide.with(thumbnail.getContext()).clear(thumbnail);
            }
        }
    }

    /**
     * View types: 7 top header, 6 last-played card, 0 grid, 1 detail, any other full-name, and
     * 5000, 5001 or 5002 for ad rows in the detail, grid or full-name mode. Every item position is
     * turned into a list index through adManager.getOriginalPosition.
     */
    public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ScrollPositionMapper {

        /**
         * The list given to setItems, kept by reference; copyItems gives callers a separate list.
         */
        private List<MediaItem> items;
        private LayoutInflater inflater;
        public boolean selectMode;
        /**
         * null until setSelectMode(true) runs; each true call starts a new empty list.
         */
        private List<MediaItem> selectedItems;
        /**
         * 0 selects the grid layout, 1 the detail layout, and any other value the full-name
         * layout.
         */
        public int viewMode;
        public boolean showLastPlayed;

        public VideoListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Does nothing outside select mode. Otherwise it redraws every row, then sends the
         * selected count to VideoEditActivity, or to VideoPlayListSeconderyEditActivity whether
         * everything is selected.
         */
        private void updateSelectionCount() {
            if (selectMode) {
                notifyDataSetChanged();
                if (activity instanceof VideoEditActivity) {
                    ((VideoEditActivity) activity).updateTitle(selectedItems.size());
                } else if (activity instanceof VideoPlayListSeconderyEditActivity) {
                    ((VideoPlayListSeconderyEditActivity) activity).updateSelectAllState(selectedItems.size() == videoAdapter.copyItems().size());
                }
            }
        }

        /**
         * Adds the 1 dp divider height to the measured row heights when a divider exists.
         */
        private int getDecorationHeight() {
            return spacingDecoration != null ? DensityUtil.dp2px(activity, 1.0F) : 0;
        }

        /**
         * Returns a new list on each call, empty when items is null, so callers can change it
         * without touching the adapter's list.
         */
        private List<MediaItem> copyItems() {
            List<MediaItem> items = new ArrayList<>();
            if (this.items != null) {
                items.clear();
                items.addAll(this.items);
            }
            return items;
        }

        @Override
        public int getPositionForScroll(RecyclerView parent, int layoutTypePosition) {
            // UNSPECIFIED lets the inflated row take its natural size with no parent limit.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            if (layoutTypePosition == 6) {
                View itemView = activity.getLayoutInflater().inflate(R.layout.layout_video_last_played, null);
                itemView.measure(width, height);
                return itemView.getMeasuredHeight() + getDecorationHeight();
            } else if (layoutTypePosition == 7) {
                return DensityUtil.dp2px(activity, 40.0F);
            } else if (layoutTypePosition == 0) {
                int span = ScreenUtils.isWideScreen(activity) ? 3 : 2;
                return parent.getWidth() / span;
            } else if (layoutTypePosition == 1) {
                View v = activity.getLayoutInflater().inflate(R.layout.layout_video_list_item_list, null);
                v.measure(width, height);
                return v.getMeasuredHeight() + getDecorationHeight();
            } else {
                View v = activity.getLayoutInflater().inflate(R.layout.layout_video_list_item_full_name, null);
                v.measure(width, height);
                return v.getMeasuredHeight() + getDecorationHeight();
            }
        }

        @Override
        public int getItemCount() {
            // An empty list has no rows at all, headers included, so the empty view shows.
            return ListUtils.isEmpty(items) ? 0 : adManager.getAdjustedPosition(ListUtils.size(items));
        }

        @Override
        public int getItemViewType(int position) {
            if (adManager.isHeaderPosition(position)) {
                if (selectMode || isFolderOrPlaylistActivity()) {
                    return 7;
                } else {
                    if (mediaSet.getId() == -1) {
                        if (position == 0) {
                            return 7;
                        }
                        if (showLastPlayed && position == 1) {
                            return 6;
                        }
                    }
                }
            }
            // Ad slots get the ad type that matches the view mode, so each mode inflates its own
            // ad layout.
            if (adManager.isAdPosition(position)) {
                if (viewMode == 1) {
                    return 5000;
                } else if (viewMode == 0) {
                    return 5001;
                } else {
                    return 5002;
                }
            }
            // Plain items report the view mode itself, which onCreateViewHolder maps to a layout.
            return viewMode;
        }

        public List<MediaItem> getSelectedItems() {
            return selectedItems;
        }

        public int getViewMode() {
            return viewMode;
        }

        /**
         * Keeps the caller's list and redraws every row; the header count in adManager must match
         * by the time binding happens.
         */
        public void setItems(List<MediaItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Does not notify the adapter. onDataLoaded calls it right after setItems, so the redraw
         * that setItems requested picks it up.
         */
        public void setShowLastPlayed(boolean showLastPlayed) {
            this.showLastPlayed = showLastPlayed;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int holderType = holder.getItemViewType();
            if (selectMode || isFolderOrPlaylistActivity()) {
                if (position == 0) {
                    ((ListTopHolder) holder).bind(copyItems());
                    return;
                } else {
                    MediaItem item = items.get(adManager.getOriginalPosition(position));
                    if (viewMode == 1) {
                        VideoDetailItemHolder videoItemHolder = (VideoDetailItemHolder) holder;
                        videoItemHolder.bind(item);
                    } else if (viewMode == 0) {
                        VideoGridItemHolder videoItemHolder = (VideoGridItemHolder) holder;
                        videoItemHolder.bind(item);
                    } else {
                        VideoListItemHolder videoItemHolder = (VideoListItemHolder) holder;
                        videoItemHolder.bind(item);
                    }
                }
            } else if (!selectMode && (mediaSet.getId() == -1)) {
                if (position == 0) {
                    ((ListTopHolder) holder).bind(copyItems());
                    return;
                } else if (showLastPlayed && position == 1) {
                    ((LastPlayedHolder) holder).setLargeLayout(viewMode != 2 ? false : true);
                } else {
                    if (adManager.isAdPosition(position)) {
                        ((NativeAdInserter.NativeAdViewHolder) holder).bindAdData(ThemeManager.getInstance().getTheme());
                        return;
                    }
                    MediaItem item = items.get(adManager.getOriginalPosition(position));
                    if (viewMode == 1) {
                        VideoDetailItemHolder videoItemHolder = (VideoDetailItemHolder) holder;
                        videoItemHolder.bind(item);
                    } else if (viewMode == 0) {
                        VideoGridItemHolder videoItemHolder = (VideoGridItemHolder) holder;
                        videoItemHolder.bind(item);
                    } else {
                        VideoListItemHolder videoItemHolder = (VideoListItemHolder) holder;
                        videoItemHolder.bind(item);
                    }
                }
            } else {
                MediaItem item = items.get(adManager.getOriginalPosition(position));
                if (viewMode == 1) {
                    VideoDetailItemHolder videoItemHolder = (VideoDetailItemHolder) holder;
                    videoItemHolder.bind(item);
                } else if (viewMode == 0) {
                    VideoGridItemHolder videoItemHolder = (VideoGridItemHolder) holder;
                    videoItemHolder.bind(item);
                } else {
                    VideoListItemHolder videoItemHolder = (VideoListItemHolder) holder;
                    videoItemHolder.bind(item);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            if (type == 6) {
                return new LastPlayedHolder(inflater.inflate(R.layout.layout_video_last_played, parent, false));
            }
            if (type == 7) {
                return new ListTopHolder(inflater.inflate(R.layout.layout_video_list_item_top, parent, false));
            }
            if (type == 0) {
                return new VideoGridItemHolder(inflater.inflate(R.layout.layout_video_list_item_grid, parent, false));
            }
            if (type == 1) {
                return new VideoDetailItemHolder(inflater.inflate(R.layout.layout_video_list_item_list, parent, false));
            }
            if (type == 5000) {
                // adManager builds the ad containers, each from the ad layout that matches the
                // view mode.
                return new NativeAdInserter.NativeAdViewHolder(adManager.createAdContainer(R.layout.layout_list_native_banner_item));
            }
            if (type == 5001) {
                return new NativeAdInserter.NativeAdViewHolder(adManager.createAdContainer(R.layout.layout_grid_native_banner_item));
            }
            if (type == 5002) {
                return new NativeAdInserter.NativeAdViewHolder(adManager.createAdContainer(R.layout.layout_full_name_native_banner_item));
            }

            return new VideoListItemHolder(inflater.inflate(R.layout.layout_video_list_item_full_name, parent, false));
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof VideoGridItemHolder) {
                VideoGridItemHolder gridHolder = (VideoGridItemHolder) holder;
                gridHolder.recycleThumbnail(gridHolder);
            } else if (holder instanceof VideoDetailItemHolder) {
                VideoDetailItemHolder videoGridHolder = (VideoDetailItemHolder) holder;
                videoGridHolder.recycleThumbnail(videoGridHolder);
            }
        }

        /**
         * Each true call throws away the old selection. onDataLoaded calls this on every load and
         * then adds PlayQueue's items back, so PlayQueue is the selection that lasts across
         * reloads. False keeps the old list.
         */
        public void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
            if (selectMode) {
                selectedItems = new ArrayList<>();
            }
        }

        /**
         * Does not redraw by itself; updateLayoutManager follows it with updateItemDecoration,
         * which calls notifyDataSetChanged.
         */
        public void setViewMode(int viewMode) {
            this.viewMode = viewMode;
        }
    }

    /**
     * The only host activities in which fast scrolling is turned on.
     */
    private boolean isVideoEditContext() {
        return activity instanceof MainActivity || activity instanceof FolderVideoActivity || activity instanceof VideoEditActivity;
    }

    /**
     * The bundle keys written here are read back by getMediaSet and isSelectorMode.
     */
    public static VideoListFragment newInstance(MediaSet mediaSet, boolean selectMode) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        bundle.putBoolean("selector_state", selectMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no set in the arguments, falls back to a set built by MediaSetUtil.createSongsSet with
     * id -1.
     */
    private MediaSet getMediaSet() {
        Bundle arguments = getArguments();
        MediaSet mediaSet = arguments != null ? arguments.getParcelable("set") : null;
        if (mediaSet == null) {
            mediaSet = MediaSetUtil.createSongsSet(activity, -1);
        }
        return mediaSet;
    }

    public int getVideoCount() {
        return videoCount;
    }

    /**
     * Reads the arguments on every call, so the fragment must have been created through
     * newInstance or with an equal bundle.
     */
    private boolean isSelectorMode() {
        return getArguments().getBoolean("selector_state");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video;
    }

    public boolean isFolderOrPlaylistActivity() {
        return activity instanceof FolderVideoActivity || activity instanceof VideoPlayListSeconderyActivity;
    }

    @Override
    protected void refreshList() {
        recyclerView.setEmptyView(null);
        super.refreshList();
    }

    public void reloadData() {
        refreshList();
    }

    /**
     * true selects every item and false clears the selection. PlayQueue is changed the same way,
     * and nothing happens until select mode has made selectedItems.
     */
    public void updateSelectedItems(boolean del) {
        if (videoAdapter.selectedItems != null) {
            videoAdapter.selectedItems.clear();
            PlayQueue.getInstance().clearItems();
            if (del) {
                videoAdapter.selectedItems.addAll(videoAdapter.copyItems());
                PlayQueue.getInstance().addItems(videoAdapter.copyItems());
            }
            videoAdapter.updateSelectionCount();
        }
    }

    @Override
    protected Object loadData(Object arg) {
        showAdBanner = PlayerSettings.getInstance().isShowLastPlay();
        VideoListData data = new VideoListData();
        List<MediaItem> items;
        if (mediaSet.getId() == -14) {
            items = HideMediaUtils.getHiddenVideos(true);
            videoCount = items.size();
        } else {
            items = MediaDatabase.getItemsInSet(1, mediaSet, true);
            data.recentItems = recentItems = MediaDatabase.getItemsInSet(1, new MediaSet(-2), true);
        }
        data.items = items;
        // An inactive queue is cleared on each load; an active one, as set by a long press,
        // survives for the edit screen to preselect.
        if (!PlayQueue.getInstance().isActive()) {
            PlayQueue.getInstance().clearItems();
        }
        return data;
    }

    /**
     * The decoration is removed and added again so its new color is used, and then every row is
     * redrawn. Callers pass isLightTheme, so true selects the first of the two fixed colors.
     */
    public void updateItemDecoration(boolean isNigth) {
        if (isNigth) {
            recyclerView.removeItemDecoration(spacingDecoration);
            spacingDecoration.setColor(0xfff4f4f4);
            recyclerView.addItemDecoration(spacingDecoration);
        } else {
            recyclerView.removeItemDecoration(spacingDecoration);
            spacingDecoration.setColor(234157300);
            recyclerView.addItemDecoration(spacingDecoration);
        }
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the first visible position, then builds a new manager. Mode 0 is a grid with 3 columns
     * on a tablet or in landscape and 2 otherwise; every other mode has one column. The saved
     * position is passed on so the view stays roughly in place.
     */
    public void updateLayoutManager(int mode, Configuration configuration) {
        if (recyclerView != null) {
            int lastPos = -1;
            if (layoutManager != null) {
                lastPos = layoutManager.findFirstVisibleItemPosition();
            }
            if (mode == 0) {
                int column = ScreenUtils.isTablet(activity) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
                layoutManager = new GridLayoutManager(activity, column);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = videoAdapter.getItemViewType(position);
                        // Header and last-played rows span the whole row, for example both columns
                        // of a two-column phone grid; all other rows take one column.
                        return (type == 7 || type == 6 ? layoutManager.getSpanCount() : 1);
                    }
                });
            } else {
                layoutManager = new GridLayoutManager(activity, 1);
            }
            videoAdapter.setViewMode(mode);
            if (lastPos != -1) {
                // Scrolls the new manager before it is attached, so the saved position applies on
                // its first layout.
                layoutManager.scrollToPositionWithOffset(lastPos, 0);
            }
            // Also redraws every row, which is needed because the view types change with the mode.
            updateItemDecoration(ThemeManager.getInstance().getTheme().isLightTheme());
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        // Pull-to-refresh is on only in folder or playlist screens and only outside selector mode.
        if (activity instanceof FolderVideoActivity || activity instanceof VideoPlayListSeconderyActivity) {
            if (!isSelectorMode()) {
                refreshLayout.setEnabled(true);
                refreshLayout.setOnRefreshListener(this);
            } else {
                refreshLayout.setEnabled(false);
            }
        } else {
            refreshLayout.setEnabled(false);
        }

        mediaSet = getMediaSet();
        adManager = new NativeAdInserter(activity, true);
        adManager.setAdsEnabled(false);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(isVideoEditContext());
        refreshLayout.setScrollTarget(recyclerView);
        recyclerView.setOnFastTouchListener(this);

        // A 1 dp divider with a fixed color; updateItemDecoration later sets its color from the
        // theme.
        spacingDecoration = new DividerDecoration(DensityUtil.dp2px(activity, 1.0F), 234157300);
        emptyViewController = new EmptyStateView(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));

        emptyViewController.setImageResId(R.drawable.vector_no_video);
        // Sets with a positive id get an add-videos button on the empty view.
        if (mediaSet.getId() > 0) {
            emptyViewController.setMessageText(activity.getString(R.string.no_video_in_play_list));
            emptyViewController.setButtonVisible(true);
            emptyViewController.setButtonText(activity.getString(R.string.add_videos));
            emptyViewController.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityAddVideoToPlayList.start(activity, mediaSet);
                }
            });
        }
        // The message is chosen by set id after the playlist message above, so this choice sets
        // the final text.
        if (mediaSet.getId() == -14) {
            emptyViewController.setMessageText(activity.getString(R.string.no_video_file_tips_private));
        } else if (mediaSet.getId() == -2) {
            emptyViewController.setMessageText(activity.getString(R.string.no_recent_history_tips));
        } else {
            emptyViewController.setMessageText(activity.getString(R.string.no_video_file_tips_main));
        }
        videoAdapter = new VideoListAdapter(layoutInflater);
        updateLayoutManager(PlayerSettings.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
        recyclerView.setAdapter(videoAdapter);
        reloadData();
        onSkinChanged(ThemeManager.getInstance().getTheme());
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        if (refreshing) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
        }
        if (videoAdapter != null) {
            // A top header exists for set id -1, in selector mode, and in folder or playlist
            // screens.
            boolean hasTopItem = (mediaSet.getId() == -1 || isSelectorMode() || isFolderOrPlaylistActivity()) ? true : false;
            VideoListData data = (VideoListData) result;
            // Selection mode is reset before the new items arrive, then the queued items are added
            // back as the current selection.
            videoAdapter.setSelectMode(isSelectorMode());
            videoAdapter.setItems(data.items);
            if (isSelectorMode() && !PlayQueue.getInstance().isItemsEmpty()) {
                videoAdapter.getSelectedItems().addAll(PlayQueue.getInstance().getItems());
            }
            // The item count is zero only when the list is empty, so this choice does not depend
            // on the header count, which is set below.
            if (videoAdapter.getItemCount() > 0) {
                emptyViewController.showList();
            } else {
                emptyViewController.showEmpty();
            }
            // The last-played card shows only for set id -1, with the setting on, outside selector
            // mode and with a recent entry to show.
            boolean showHeaderForLastPlayed = (mediaSet.getId() == -1 && showAdBanner && !isSelectorMode() && data.recentItems != null && !data.recentItems.isEmpty()) ? true : false;
            // Header rows before the first item: 2 with both the header and the card, 1 with the
            // header only, 0 with none.
            int offset = hasTopItem ? (showHeaderForLastPlayed ? 2 : 1) : 0;
            adManager.setHeaderCount(offset);
            videoAdapter.setShowLastPlayed(showHeaderForLastPlayed);
            if (showHeaderForLastPlayed) {
                lastPlayedItem = data.recentItems.get(0);
            } else {
                lastPlayedItem = null;
            }
            recyclerView.removeItemDecoration(spacingDecoration);

            // In MainActivity the divider skips the header, except for set id -1.
            spacingDecoration.setSkipHeader(activity instanceof MainActivity && mediaSet.getId() != -1);

            recyclerView.addItemDecoration(spacingDecoration);
            updateItemDecoration(ThemeManager.getInstance().getTheme().isLightTheme());

            // Edit screens refresh the selection count, close when the list is empty, and
            // otherwise scroll to the first queued item. For example, index 4 with one header row
            // scrolls to 5.
            if (activity instanceof VideoEditActivity) {
                videoAdapter.updateSelectionCount();
                if (videoAdapter.copyItems().size() == 0) {
                    ((VideoEditActivity) activity).finish();
                } else {
                    if (isSelectorMode() && !PlayQueue.getInstance().isItemsEmpty()) {
                        int pos = videoAdapter.copyItems().indexOf(PlayQueue.getInstance().getItems().get(0)) + offset;
                        scrollPosition = pos;
                        layoutManager.scrollToPosition(pos);
                    }
                }
            } else if (activity instanceof VideoPlayListSeconderyEditActivity) {
                videoAdapter.updateSelectionCount();
                if (videoAdapter.copyItems().size() == 0) {
                    ((VideoPlayListSeconderyEditActivity) activity).finish();
                } else {
                    if (isSelectorMode() && !PlayQueue.getInstance().isItemsEmpty()) {
                        int pos = videoAdapter.copyItems().indexOf(PlayQueue.getInstance().getItems().get(0)) + offset;
                        scrollPosition = pos;
                        layoutManager.scrollToPosition(pos);
                    }
                }
            } else {
                // With the scroll-to-last-media setting on, the list scrolls to the first recent
                // entry when the current item has id -1 or type 0, and to the current item
                // otherwise. Example: index 3 with the card shown gives 4, then the scroll goes to
                // 5.
                if (PlayerSettings.getInstance().isScrollLastMedia() && data.recentItems != null && !data.recentItems.isEmpty()) {
                    MediaItem currentItem = VideoPlaybackController.getInstance().getCurrentItem();
                    if (!currentItem.isEmpty()) {
                        int pos = 0;
                        if (!data.recentItems.isEmpty() && (currentItem.getId() == -1 || currentItem.getType() == 0)) {
                            pos = data.items.indexOf(data.recentItems.get(0)) + (showHeaderForLastPlayed ? 1 : 0);
                        } else {
                            pos = data.items.indexOf(VideoPlaybackController.getInstance().getCurrentItem()) + (showHeaderForLastPlayed ? 1 : 0);
                        }
                        layoutManager.scrollToPosition(pos + 1);
                    }
                }
            }

            // Only the full-name mode keeps the divider.
            if (videoAdapter.getViewMode() != 2) {
                recyclerView.removeItemDecoration(spacingDecoration);
            }
        }
    }

    @Override
    public void resetFloatingButton(CustomFloatingActionButton button, RecyclerLocationView recyclerLocationView) {
        super.resetFloatingButton(button, recyclerLocationView);
        if (button != null) {
            button.attach(recyclerView, this);
            button.setImageResource(R.drawable.ic_add);
        }
    }

    @Subscribe
    public void clickToRefresh(VideoRefreshEvent event) {
        if (activity instanceof FolderVideoActivity || activity instanceof VideoPlayListSeconderyActivity) {
            refreshLayout.measure(0, 0);
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onFastScrollStart() {
        if (getParentFragment() instanceof LocalVideoFragment) {
            ((LocalVideoFragment) getParentFragment()).setSwipeEnabled(false);
        } else if (refreshLayout != null) {
            refreshLayout.requestDisallowInterceptTouchEvent(true);
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onFastScrollEnd() {
        if (getParentFragment() instanceof LocalVideoFragment) {
            ((LocalVideoFragment) getParentFragment()).setSwipeEnabled(true);
        } else if (refreshLayout != null) {
            if (activity instanceof FolderVideoActivity || activity instanceof VideoPlayListSeconderyActivity) {
                refreshLayout.requestDisallowInterceptTouchEvent(false);
                refreshLayout.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_float_button) {
            ActivityAddVideoToPlayList.start(activity, mediaSet);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateLayoutManager(PlayerSettings.getInstance().getVideoDisplayStyle(), newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        adManager.releaseAds();
        super.onDestroyView();
    }

    @Subscribe
    public void onMediaItemChanged(MusicChangedEvent event) {
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        if (event.isChanged()) {
            reloadData();
        }
    }

    @Subscribe
    public void onResumeStatusChange(ResumeStatusChangedEvent event) {
        reloadData();
    }

    @Subscribe
    public void onSubtitlePositionChanged(SubtitlePositionEvent event) {
        MediaItem item = event.getMediaItem();
        List<MediaItem> lists = videoAdapter.items;
        if (item != null && lists != null) {
            for (MediaItem mediaItem : lists) {
                if (item.equals(mediaItem)) {
                    mediaItem.copySubtitle(item);
                }
            }
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(MediaSelectedEvent event) {
        onRefresh();
    }

    @Subscribe
    public void setupLayoutManager(ViewModeChangedEvent event) {
        if (event.getPage() == 1) {
            updateLayoutManager(event.getViewMode(), activity.getResources().getConfiguration());
        }
    }

    @Override
    public void onSkinChanged(Theme theme) {
        super.onSkinChanged(theme);
        if (videoAdapter != null) {
            updateItemDecoration(theme.isLightTheme());
        }
    }

    @Override
    public void onRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.measure(0, 0);
                refreshing = true;
                reloadData();
            }
        }, 1200L);
    }
}
