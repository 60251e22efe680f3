/*
 * Lists videos for picking, either as additions to a target playlist or, on the video-to-MP3
 * screen, as the single video to convert. loadData fills a SelectResult with the videos to show
 * and those already in the playlist. onDataLoaded stores both lists, then filterByKeyword narrows
 * them by title without regard to case and showItems passes the result to the adapter. Pending
 * picks are kept in the shared PlaylistManager list, while rows already in the playlist show as
 * checked and cannot be changed. Row taps and the select-all toggle change that list, recompute
 * the select-all state, post the pending count, and post a ValueHolder with this set's id so that
 * instances with other ids refresh.
 */
package app.online.video;

import bus.Subscribe;
import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.convertMp3.ActivitySelectVideoToMp3;

import free.online.hd.video.player.R;

import app.model.SelectedCountEvent;
import app.model.ValueHolder;
import app.ads.util.MediaSetUtil;
import app.ads.util.ShareUtils;
import app.media.FormatUtils;
import app.media.VideoUtils;
import app.mediastore.MediaDatabase;
import app.playlist.PlaylistManager;
import equalizer.view.EmptyStateView;

import adapter.BaseRecyclerAdapter;
import com.prisario.music.activity.base.BaseFragment;
import bus.EventBus;
import event.MusicListChangedEvent;
import theme.Theme;
import theme.ThemeManager;
import util.ColorUtils2;
import util.TimeFormatUtil;
import image.ImageLoader;
import image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 *  选择视频
 */

public class SelectMediaFragment extends BaseFragment implements View.OnClickListener {

    private MusicRecyclerView recyclerView;
    private EmptyStateView stateView;
    private MediaListAdapter adapter;
    private MediaSet mediaSet;
    /**
     * Target playlist. Selection mode (checkboxes, select-all, and taps that add or remove) needs
     * both this and mediaSet to be non-null.
     */
    private MediaSet playlistSet;
    private LinearLayout selectLayout;
    private ImageView selectAllImage;
    private List<MediaItem> allItems;
    /**
     * Full loaded list; the filter reads from it and never changes it.
     */
    private List<MediaItem> items = new ArrayList<>();
    /**
     * Reused buffer for filter results. It is cleared on every filter, so results never build up,
     * and the adapter may hold this same list.
     */
    private List<MediaItem> itemSearchList = new ArrayList<>();
    private String keyword = "";//保存关键字
    private View rootView;

    public static SelectMediaFragment newInstance(MediaSet mediaSet, MediaSet playlistSet, String editString) {
        SelectMediaFragment fragment = new SelectMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        bundle.putParcelable("playlistset", playlistSet);
        bundle.putString("editString", editString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_media;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // For views tagged "videoCheckBox", a state list is built: the selected state shows the
        // accent-tinted background under the check mark, and the default state shows the unchecked
        // outline, in grey on a light theme. Returning true marks the view as handled; other tags
        // go to the base class.
        if ("videoCheckBox".equals(tag)) {
            Drawable layerDrawable;
            Drawable childDrawableUnChecked = androidx.appcompat.content.res.AppCompatResources.getDrawable(view.getContext(), ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? R.drawable.vector_checked_none_gray : R.drawable.vector_checked_none);
            Drawable childDrawableTmp = androidx.appcompat.content.res.AppCompatResources.getDrawable(view.getContext(), R.drawable.vector_checked_bg);
            if (childDrawableTmp != null) {
                // The drawable is wrapped before the tint list is set.
                childDrawableTmp = DrawableCompat.wrap(childDrawableTmp);
                DrawableCompat.setTintList(childDrawableTmp, ColorStateList.valueOf(theme.getAccentColor()));
            }
            Drawable childDrawableChecked = androidx.appcompat.content.res.AppCompatResources.getDrawable(view.getContext(), R.drawable.vector_checked);
            layerDrawable = new LayerDrawable(new Drawable[]{childDrawableTmp, childDrawableChecked});
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtils2.STATE_SELECTED, layerDrawable);
            stateListDrawable.addState(ColorUtils2.STATE_DEFAULT, childDrawableUnChecked);
            ((ImageView) view).setImageDrawable(stateListDrawable);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    /**
     * 更新视频总数，及选择全部按钮状态
     */
    private void updateSelectAllState() {
        // A copy is made so that retainAll below does not change the manager's pending list.
        List<MediaItem> items1 = new ArrayList<>(PlaylistManager.getInstance().getItems());
        List<MediaItem> unSelected = adapter.getUnselectedItems();
        //添加进列表的视频中，取出当前显示的视频，判断当前显示的视频是否全部已添加
        items1.retainAll(unSelected);
        int currentSelect = items1.size();
        int currentCanSelect = unSelected.size();
        // Example: with 5 unlocked rows all pending, 5 == 5 and the box is checked. With no
        // unlocked rows, 0 == 0 but the box stays unchecked.
        if (currentSelect == currentCanSelect && currentSelect != 0) {
            selectAllImage.setSelected(true);
        } else {
            selectAllImage.setSelected(false);
        }
        //更新视频总数
        EventBus.getInstance().post(new SelectedCountEvent(PlaylistManager.getInstance().getItems().size()));
    }

    @Override
    protected Object loadData(Object param) {
        SelectResult result = new SelectResult();
        // mediaSet is queried only when its id is 0 or below and not -14; any other set is
        // replaced by MediaSet(-1). Example: id -3 is used as is, while id 5 or -14 queries
        // MediaSet(-1).
        MediaSet query = mediaSet != null && mediaSet.getId() <= 0 && mediaSet.getId() != -14 ? mediaSet : new MediaSet(-1);
        result.visibleItems = MediaDatabase.getItemsInSet(1, query, true);
        // Existing playlist items are loaded only for a playlist set whose id is not -14.
        // Otherwise the list is empty and no row is locked.
        result.selectedItems = playlistSet != null && playlistSet.getId() != -14 ? MediaDatabase.getItemsInSet(1, playlistSet, false) : new ArrayList<>();

        return result;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        LinearLayout selectFl = null;
        ImageView imageView = null;
        MusicRecyclerView recyclerView = null;
        EmptyStateView emptyStateView = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mediaSet = bundle.getParcelable("set");
            playlistSet = bundle.getParcelable("playlistset");
            // The keyword may be null; filterByKeyword treats null and empty the same and shows
            // everything.
            keyword = bundle.getString("editString");
        }
        allItems = PlaylistManager.getInstance().getItems();
        this.rootView = rootView;
        selectFl = rootView.findViewById(R.id.layout_select);
        selectLayout = selectFl;
        // The select-all row is hidden unless both sets were passed, because it only works in
        // selection mode.
        if (mediaSet == null || playlistSet == null) {
            selectLayout.setVisibility(View.GONE);
        } else {
            selectLayout.setOnClickListener(this);
        }
        imageView = rootView.findViewById(R.id.selected_all_image);
        selectAllImage = imageView;

        recyclerView = rootView.findViewById(R.id.recyclerview);
        this.recyclerView = recyclerView;
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        this.adapter = new MediaListAdapter(inflater);
        this.recyclerView.setAdapter(adapter);
        this.stateView = new EmptyStateView(this.recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyStateView = stateView;
        emptyStateView.setMessageText(activity.getString(R.string.no_video_file_tips_main));
        emptyStateView.setImageResId(R.drawable.vector_list_none);
        // Loading goes through loadData, and its result is applied in onDataLoaded.
        reloadData();
    }

    @Override
    protected void onDataLoaded(Object param, Object data) {
        SelectResult tmp = (SelectResult) data;
        items = tmp.visibleItems;
        // The final list is refilled in place because the adapter and the row holders read this
        // same instance.
        selectedItems.clear();
        selectedItems.addAll(tmp.selectedItems);

        filterByKeyword(this.keyword);
    }

    private final ArrayList<MediaItem> selectedItems = new ArrayList<>();

    /**
     * 根据关键字显示相关的视频
     */
    public void filterByKeyword(String key) {
        this.keyword = key;
        List<MediaItem> visibleItems;
        String shownKeyword;
        List<MediaItem> currentSearchItems = itemSearchList;
        currentSearchItems.clear();
        // Matching is a case-insensitive substring test on the raw title, and rows with a null
        // title are skipped. Example: the key "Cat" matches "my cat.mp4".
        if (!TextUtils.isEmpty(key)) {
            for (MediaItem mediaItem : items) {
                if (mediaItem.getTitle() != null && mediaItem.getTitle().toLowerCase().contains(this.keyword.toLowerCase())) {
                    currentSearchItems.add(mediaItem);
                }
            }
            visibleItems = currentSearchItems;
            shownKeyword = this.keyword;
        } else {
            visibleItems = items;
            shownKeyword = "";
        }
        showItems(visibleItems, shownKeyword);
    }

    public void showItems(List<MediaItem> items, String keyword) {
        if (adapter != null) {
            adapter.setData(items, keyword);
            // The empty view replaces the list when the filter leaves nothing to show.
            if (adapter.getItemCount() > 0)
                stateView.showList();
            else
                stateView.showEmpty();
            updateSelectAllState();
        }
    }

    @Override
    public void onClick(View v) {
        List<MediaItem> unSelected = adapter.getUnselectedItems();
        // Nothing happens when every shown row is already in the playlist or nothing is shown.
        if (unSelected.isEmpty()) {
            return;
        }
        if (v == selectLayout) {//选择全部按钮
            if (selectAllImage.isSelected()) {//点击之前是勾选状态，现在反选,全部删除
                selectAllImage.setSelected(false);
                if (adapter != null) {
                    // Unchecking removes only the shown, unlocked rows from the pending list;
                    // picks made under another filter stay.
                    PlaylistManager.getInstance().removeAll(unSelected);
                }
            } else {//点击之前是未选择状态，现在全选
                selectAllImage.setSelected(true);
                //将当前显示的视频全都变为勾选状态
                if (adapter != null) {
                    // Removing before adding keeps rows that were already pending from being added
                    // twice.
                    PlaylistManager.getInstance().removeAll(unSelected);
                    PlaylistManager.getInstance().addAll(unSelected);
                }
            }
            updateSelectAllState();
            adapter.notifyDataSetChanged();
            //更新选择状态
            EventBus.getInstance().post(new ValueHolder(mediaSet.getId()));
        }
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        // Any change to the music list triggers a full reload and refilter.
        reloadData();
    }

    @Subscribe
    public void sycSelectChange(ValueHolder holder) {
        // An instance ignores its own post, since it has already updated itself.
        if (holder.getValue() != mediaSet.getId()) {
            updateSelectAllState();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSkinChanged(Theme theme) {
        ThemeManager.getInstance().applyTheme(rootView, this);
    }

    private class SelectResult {
        List<MediaItem> visibleItems;
        List<MediaItem> selectedItems;
    }

    private class MediaListAdapter extends BaseRecyclerAdapter {

        private List<MediaItem> items;
        private LayoutInflater inflater;
        private String unknownStr;
        private String keyword;

        public MediaListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            unknownStr = getString(R.string.text_unknown);
        }

        @Override
        public int getDataCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            ((MediaItemHolder) holder).bind(items.get(position), unknownStr);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in the current list.
            return position;
        }

        @Override
        public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return new MediaItemHolder(inflater.inflate(R.layout.layout_select_media_video_list, parent, false));
        }

        public List<MediaItem> getUnselectedItems() {
            // A fresh list is built on each call, so callers can pass it to the manager or change
            // it without touching the adapter's data.
            List<MediaItem> list = new ArrayList<>();
            list.addAll(items);
            //为便于操作直接取得要显示的视频和已添加的视频的差集,来取得未选中的视频
            list.removeAll(selectedItems);
            return list;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setData(List<MediaItem> items, String key) {
            // The caller's list is stored by reference, not copied.
            this.items = items;
            this.keyword = key;
            notifyDataSetChanged();
        }
    }

    private class MediaItemHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView menuView;
        ImageView frameView;
        TextView durationView;
        TextView sizeView;
        TextView dateView;
        private MediaItem item;

        public MediaItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.video_item_name);
            dateView = itemView.findViewById(R.id.tv_video_date);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            durationView = itemView.findViewById(R.id.tv_video_time);
            menuView = itemView.findViewById(R.id.video_item_menu);//checkbox
            frameView = itemView.findViewById(R.id.image_video_frame);
            itemView.findViewById(R.id.fl_root).setOnClickListener(this);
        }

        @SuppressLint("CheckResult")
        public void bind(MediaItem item, String unknownStr) {
            this.item = item;
            nameView.setText(TextUtils.isEmpty(item.getTitle()) ? unknownStr : VideoUtils.getDisplayName(item));

            if (TextUtils.isEmpty(item.getTitle())) {
                nameView.setText(unknownStr);
            } else {
                // When a keyword is active, the matching part of the display name is highlighted
                // in the accent color.
                nameView.setText(!TextUtils.isEmpty(adapter.getKeyword()) ? ShareUtils.highlightMatch(VideoUtils.getDisplayName(item), adapter.getKeyword(), ThemeManager.getInstance().getCurrentTheme().getAccentColor()) : VideoUtils.getDisplayName(item));
            }

            // A duration of zero or less, a size of zero or less, and a date added of zero or less
            // each show the "unknown" text; the date is formatted as yyyy-MM-dd.
            durationView.setText(item.getDuration() <= 0 ? getString(R.string.text_unknown) : FormatUtils.formatShortTime(item.getDuration()));
            sizeView.setText(item.getSize() > 0 ? FormatUtils.formatSize(item.getSize()) : getString(R.string.text_unknown));
            dateView.setText(item.getDateAdded() <= 0 ? getString(R.string.text_unknown) : TimeFormatUtil.format(item.getDateAdded(), "yyyy-MM-dd"));

            // Outside playlist mode no checkbox is shown.
            if (playlistSet == null) {
                menuView.setVisibility(View.GONE);
            } else {
                menuView.setVisibility(View.VISIBLE);
                if (selectedItems.contains(item)) {//已经添加过的视频
                    // A disabled checkbox locks the row: onClick returns early for it.
                    menuView.setEnabled(false);
                    menuView.setSelected(true);
                } else {//未添加过
                    menuView.setEnabled(true);
                    // For unlocked rows, the checked state mirrors whether the item is in the
                    // pending list.
                    boolean isSelected = PlaylistManager.getInstance().getItems().contains(item);
                    menuView.setSelected(isSelected);//根据是否在添加列表中，设置状态
                }
            }
            ImageLoader.display(frameView, new ImageRequest(item).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));

            // Theming the row runs applyTheme above, which builds the checkbox's state drawable.
            ThemeManager.getInstance().applyTheme(itemView, SelectMediaFragment.this);
        }

        @Override
        public void onClick(View v) {
            if (mediaSet != null && playlistSet != null) {
                if (!menuView.isEnabled())
                    return;
                // A tap toggles the item: it is removed if checked and added if not, and the
                // select-all state and the other instances are updated afterwards.
                if (menuView.isSelected()) {
                    menuView.setSelected(false);
                    PlaylistManager.getInstance().remove(item);
                } else {
                    menuView.setSelected(true);
                    PlaylistManager.getInstance().add(item);
                }
                updateSelectAllState();//更新选择状态
                EventBus.getInstance().post(new ValueHolder(mediaSet.getId()));
            } else if (activity instanceof ActivitySelectVideoToMp3) {
                // On the video-to-MP3 picker a tap picks the video to convert.
                ((ActivitySelectVideoToMp3) activity).onVideoPicked(item);
            }
        }
    }
}
