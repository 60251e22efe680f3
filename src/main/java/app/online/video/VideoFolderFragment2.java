/*
 * Shows the video folders stored in MediaDatabase in a RecyclerView, either as a 2- or 3-column
 * grid or as a single column, optionally preceded by a full-width entry for an external storage
 * volume. loadData rebuilds the whole list on each call, and onDataLoaded passes it to
 * FolderAdapter, which picks either the top holder or the folder holder for each item. The
 * loadState field is shared by loadData, the storage callbacks, the holders and the grid span
 * lookup. It decides whether the top entry is added, whether it spans a full row, what text it
 * shows and whether it reacts to taps. onActivityResult saves a granted document-tree URI so later
 * taps can open the device browser directly.
 */
package app.online.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.UsbFile;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.ScrollPositionMapper;
import com.prisario.music.activity.video.ActivityUsbDevice;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.lb.library.AndroidUtil;

import app.dialog.UsbPermissionDialog;
import app.dialog.VideoMenuDialog2;
import app.ads.util.AdManager;
import app.ads.util.MediaSetUtil;
import app.ads.util.ShareUtils;
import app.media.PlayerSettings;
import app.media.StoragePathHelper;
import app.mediastore.MediaDatabase;
import app.model.ViewModeChangedEvent;
import media.scan.MediaScanManager;
import video.overlay.PlayQueue;
import equalizer.view.EmptyStateView;
import event.MusicListChangedEvent;
import app.ui.adapter.DividerDecoration;
import adapter.BaseRecyclerAdapter;
import adapter.BaseRecyclerAdapter.BaseViewHolder;
import com.prisario.music.activity.base.BaseFragment;
import theme.Theme;
import theme.ThemeManager;
import image.ImageLoader;
import image.CoverRequest;
import storage.StorageObserver;
import bus.Subscribe;

import util.MainThreadExecutor;
import app.media.ClickGuard;
import com.lb.library.DensityUtil;
import util.FileUtil;
import util.ListUtils;
import util.ScreenUtils;

import free.online.hd.video.player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with StorageObserver in initViews and is removed again in onDestroyView.
 */
public class VideoFolderFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, StorageObserver.StorageListener, FastScrollRecyclerView.OnFastTouchListener {

    private MusicRecyclerView recyclerView;
    private DividerDecoration itemDecoration;
    private FolderAdapter adapter;
    private CustomSwipeRefreshLayout refreshLayout;
    private EmptyStateView emptyView;
    private GridLayoutManager layoutManager;
    /**
     * Set by the delayed task in onRefresh so that the next refreshList stops the spinner, then
     * reset there so that other reloads leave the refresh layout alone.
     */
    private boolean refreshPending = false;

    /**
     * True when StoragePathHelper returned a non-empty path; loadData then adds the top entry
     * unless loadState is 3.
     */
    private boolean searching;
    /**
     * Volume path found by the last loadData, or empty after onStorageRemoved; it builds UsbFile
     * handles and the expected tail of a granted tree URI.
     */
    private String currentPath = "";

    // 1 = USB device loading, 2 = USB entry shown, 3 = USB device removed
    private int loadState = -1;
    /**
     * Items of the set with id -2, replaced on each loadData; FolderHolder.bind tests every folder
     * against this list before recoloring its name.
     */
    private List<MediaItem> selectedItems = new ArrayList<>();

    public static VideoFolderFragment2 newInstance() {
        return new VideoFolderFragment2();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void refreshList() {
        // Only a pull-to-refresh sets the flag, so the spinner is stopped here once, not on every
        // reload.
        if (refreshPending) {
            refreshLayout.setRefreshing(false);
            refreshPending = false;
        }
        // The recycler's own empty view is cleared; EmptyStateView shows either the empty state or
        // the list in onDataLoaded.
        recyclerView.setEmptyView(null);
        super.refreshList();
    }

    /**
     * Holder for the full-width entry at position 0; it reads the fragment's loadState and
     * currentPath directly, so its text and tap handling follow the latest load.
     */
    private class TopFolderHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView image;
        private TextView nameView;
        private ImageView moreButton;
        private MediaSet set;

        public TopFolderHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.video_folder_top_image);
            nameView = itemView.findViewById(R.id.video_folder_top_item_name);
            moreButton = itemView.findViewById(R.id.video_folder_top_image_item_more);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bindTop(MediaSet folder) {
            this.set = folder;
            // Only the set with id -100 gets its name and cover set here; for any other set the
            // views keep whatever they last displayed.
            if (folder.getId() == -100) {
                // While loadState is 1, for example right after onStorageAdded, the loading string
                // is shown in place of the path.
                String path = loadState == 1 ? activity.getResources().getString(R.string.usb_device_loading) : folder.getPath();
                nameView.setText(path);
                CoverRequest request = new CoverRequest(folder).setPlaceholder(MediaSetUtil.getDefaultIconWithUsb(false, false, folder.getId() == -100));
                ImageLoader.display(image, request);
            }
            ThemeManager.getInstance().applyTheme(itemView);
        }

        private void openUsbFolder() {
            // With a stored tree URI the device browser opens at once; without one,
            // UsbPermissionDialog is shown instead.
            if (!TextUtils.isEmpty(PlayerSettings.getInstance().getUsbUri())) {
                ActivityUsbDevice.start(activity, UsbFile.create(set.getPath(), PlayerSettings.getInstance().getUsbUri()));
            } else {
                UsbPermissionDialog.newInstance().show(activity.getSupportFragmentManager(), null);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while loading (1) or after removal (3); only state 2 or the initial
            // -1 gets through.
            if (loadState == 1 || loadState == 3) return;
            if (ClickGuard.isClickAllowed() && set.getId() == -100) {
                // For a USB path the set's path is passed as both arguments to UsbFile.create, and
                // no stored URI is needed.
                if (FileUtil.isUsbPath(currentPath)) {
                    ActivityUsbDevice.start(activity, UsbFile.create(set.getPath(), set.getPath()));
                } else {
                    openUsbFolder();
                }
            }
        }
    }

    /**
     * Holder for an ordinary folder cell or row. A tap opens the folder, the more button opens
     * VideoMenuDialog2, and a long press hands the set to PlayQueue before opening
     * VideoFolderEditActivity.
     */
    private class FolderHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView image;
        TextView nameView;
        TextView countView;
        TextView pathView;
        TextView recentFlag;
        ImageView moreButton;
        private MediaSet set;

        public FolderHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.video_folder_item_image);
            nameView = itemView.findViewById(R.id.video_folder_item_name);
            countView = itemView.findViewById(R.id.video_folder_item_count);
            pathView = itemView.findViewById(R.id.video_folder_item_path);
            recentFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            moreButton = itemView.findViewById(R.id.video_folder_item_more);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(MediaSet folder, boolean showCount) {
            this.set = folder;
            nameView.setText(folder.getName());
            pathView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            // showCount is the adapter's listMode, which is true for grid style 0. In that case
            // "(n)" appears beside the name and the path stands alone. Otherwise the count is
            // folded into the path line: a count of 3 gives "3 videos    " plus the path, while 1
            // or 0 gives "1 video    " or "0 video    ".
            if (showCount) {
                countView.setVisibility(View.VISIBLE);
                countView.setText("(" + folder.getCount() + ")");
                pathView.setText(folder.getPath());
            } else {
                countView.setVisibility(View.GONE);
                pathView.setText((folder.getCount() > 1 ? (folder.getCount() + " videos    ") : (folder.getCount() + " video    ")) + folder.getPath());
            }
            // The recent-add label is visible only when the set reports items.
            recentFlag.setVisibility(folder.hasItems() ? View.VISIBLE : View.GONE);
            CoverRequest request = new CoverRequest(folder).setPlaceholder(MediaSetUtil.getDefaultIconWithUsb(false, false, folder.getId() == -100));
            ImageLoader.display(image, request);
            ThemeManager.getInstance().applyTheme(itemView);

            // The theme text color is applied only when mark-last-media is on and ShareUtils
            // matches the folder against selectedItems; this runs after applyTheme, so it wins
            // over the themed color.
            if (PlayerSettings.getInstance().isMarkLastMedia() && ShareUtils.isFirstItemInSet(selectedItems, folder))
                nameView.setTextColor(ThemeManager.getInstance().getTheme().getTextColor());
        }

        @Override
        public void onClick(View v) {
            if (v == moreButton) {
                new VideoMenuDialog2(activity, set).show(v);
            } else {
                FolderVideoActivity.start(activity, set);
                // The ad-pending flag is raised only when a folder is opened, not when the menu is
                // used.
                AdManager.setAdPending(true);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false for the id -100 set, so that press is not consumed; any other set is
            // activated in PlayQueue before the edit screen starts.
            if (set.getId() != -100) {
                PlayQueue.getInstance().setActive(true);
                PlayQueue.getInstance().addSet(this.set);
                AndroidUtil.start(activity, VideoFolderEditActivity.class);
                return true;
            }
            return false;
        }
    }

    /**
     * Holds the list from loadData. View type 0 is the top entry, 2 is used in listMode and every
     * other item takes the base adapter's type; updateLayoutManager sets listMode before it swaps
     * the layout manager.
     */
    public class FolderAdapter extends BaseRecyclerAdapter implements ScrollPositionMapper {
        private List<MediaSet> folders;
        private LayoutInflater inflater;
        private boolean listMode;

        public FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getPositionForScroll(RecyclerView recyclerView, int index) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            View view;
            if (index == 0) {
                view = activity.getLayoutInflater().inflate(R.layout.item_folder_top_layout, null);
                view.measure(widthSpec, heightSpec);
                return view.getMeasuredHeight();
            }
            if (index == 2) {
                final int numberOfColumns = (ScreenUtils.isTablet(activity) || activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 3 : 2;
                return recyclerView.getWidth() / numberOfColumns;
            }
            view = activity.getLayoutInflater().inflate(R.layout.layout_video_folder_list_item, null);
            view.measure(widthSpec, heightSpec);
            return view.getMeasuredHeight();
        }

        @Override
        public int getDataCount() {
            // folders stays null until the first setData.
            return ListUtils.size(folders);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            MediaSet folder = folders.get(position);
            // Uses the same test as getItemViewType, so the cast matches the holder that
            // onCreateItemHolder made for type 0.
            if (position == 0 && folder.getId() == -100) {
                ((TopFolderHolder) holder).bindTop(folder);
            } else {
                ((FolderHolder) holder).bind(folder, listMode);
            }
        }

        @Override
        public long getItemId(int position) {
            // With setHasStableIds(true), ids are tied to slots, not folders, so a changed list
            // keeps ids by position.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The count check precedes folders.get(0), and the id test keeps a first folder
            // without id -100 as an ordinary cell.
            if (position == 0 && getItemCount() > 0 && folders.get(position).getId() == -100) {
                return 0;
            }
            return listMode ? 2 : super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Binds by the holder's current adapter position rather than the passed position.
            onBindItemHolder(holder, holder.getAdapterPosition());
        }

        @Override
        public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new TopFolderHolder(inflater.inflate(R.layout.item_folder_top_layout, parent, false));
            }
            // The layout follows listMode, not viewType: true (grid style) inflates
            // layout_video_folder_item, and false inflates layout_video_folder_list_item.
            int layoutId = listMode ? R.layout.layout_video_folder_item : R.layout.layout_video_folder_list_item;
            View view = inflater.inflate(layoutId, parent, false);
            return new FolderHolder(view);
        }

        public void setData(List<MediaSet> data) {
            this.folders = data;
            // Swaps the reference and redraws every item; no diff is computed.
            notifyDataSetChanged();
        }

        public void setListMode(boolean listMode) {
            // Only stores the flag; the redraw comes from the new layout manager that
            // updateLayoutManager sets.
            this.listMode = listMode;
        }
    }

    @Override
    protected Object loadData(Object param) {
        // Rebuilds the full list each time: an optional top entry first, then every set returned
        // by MediaDatabase.
        currentPath = StoragePathHelper.getStoragePath(activity, true);
        List<MediaSet> list = new ArrayList<>();
        searching = !TextUtils.isEmpty(currentPath);

        // In state 1 the entry is always added. A null param moves the state to 2, so the next
        // bind shows the path; a non-null param keeps the loading text.
        if (loadState == 1) {
            list.add(MediaSetUtil.createUsbSet(activity, currentPath));
            if (param == null) loadState = 2;
        } else {
            // Once onStorageRemoved sets state 3, no top entry is added until onStorageAdded sets
            // 1, even if a storage path is still found.
            if (searching && loadState != 3) {
                list.add(MediaSetUtil.createUsbSet(activity, currentPath));
                loadState = 2;
            }
        }

        List<MediaSet> data = MediaDatabase.getMediaSets(1, -6, true);
        selectedItems = MediaDatabase.getItemsInSet(1, new MediaSet(-2), false);
        MediaDatabase.updateSetsEmptyFlag(data);
        list.addAll(data);
        return list;
    }

    @Override
    protected void onDataLoaded(Object param, Object folders) {
        if (adapter != null) {
            adapter.setData((List<MediaSet>) folders);
            int itemCount = adapter.getItemCount();
            // The empty state is chosen from the adapter's item count after setData, so a top
            // entry alone still counts as a non-empty list.
            if (itemCount == 0) {
                emptyView.showEmpty();
            } else {
                emptyView.showList();
            }
        }
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setOnFastTouchListener(this);
        // The divider is created here but only attached in updateDecoration, which also picks its
        // color.
        itemDecoration = new DividerDecoration(DensityUtil.dpToPx(activity, 1.0f), 234157300);
        recyclerView.setHasFixedSize(true);
        // Fast scrolling is enabled only when the host activity is MainActivity.
        recyclerView.setFastScrollEnabled(activity instanceof MainActivity);
        adapter = new FolderAdapter(inflater);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled.
        refreshLayout.setEnabled(false);
        // The layout manager is set before the first load, so listMode and the span lookup are in
        // place when data arrives.
        updateLayoutManager(PlayerSettings.getInstance().getVideoDisplayStyle(), activity.getResources().getConfiguration());
        // The first load goes through reLoad, which reloads only if the event reports needsReload.
        reLoad(MusicListChangedEvent.create(1, -1));

        emptyView = new EmptyStateView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setMessageText(getResources().getString(R.string.no_video_file_tips_main));
        emptyView.setImageResId(R.drawable.vector_list_none);
        // Paired with removeListener in onDestroyView.
        StorageObserver.addListener(this);
    }

    @Override
    public void onFastScrollStart() {
        // The parent's swipe is disabled during a fast-scroll drag and re-enabled when it ends.
        if (getParentFragment() instanceof LocalVideoFragment) {
            ((LocalVideoFragment) getParentFragment()).setSwipeEnabled(false);
        }
    }

    @Override
    public void onFastScrollEnd() {
        if (getParentFragment() instanceof LocalVideoFragment) {
            ((LocalVideoFragment) getParentFragment()).setSwipeEnabled(true);
        }
    }

    @Override
    public void onStorageRemoved() {
        // The path is cleared and state 3 is set before the reload, so loadData drops the top
        // entry. Clearing the stored URI means the next tap shows the permission dialog again.
        this.currentPath = "";
        loadState = 3;
        reloadData();
        MediaScanManager.getInstance().startScan();
        PlayerSettings.getInstance().setUsbUri("");
    }

    @Override
    public void onStorageAdded() {
        // State 1 shows the loading text and blocks taps until a load with a null param moves it
        // to 2.
        loadState = 1;
        runBackgroundTask(1);

        // The media scan starts 2000 ms later on the main-thread executor rather than at once.
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaScanManager.getInstance().startScan();
            }
        }, 2000L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 42 with a non-null intent is handled.
        if (requestCode == 42 && intent != null) {
            Uri treeUri = intent.getData();
            if (treeUri != null) {
                // Grant failures are only printed; the URI check below still runs.
                try {
                    activity.grantUriPermission(activity.getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // the granted tree URI must end with the volume name followed by an encoded ':'
                String pathName = new File(currentPath).getName();
                // For a currentPath of /storage/ABCD-1234 the tail is "ABCD-1234%3A"; an empty
                // file name leaves only "%3A".
                String tail = "%3A";
                if (!TextUtils.isEmpty(pathName)) {
                    tail = pathName + tail;
                }

                String usbDir = treeUri.toString();
                // Only a matching URI is stored and opened; a tree for another folder or volume is
                // dropped silently.
                if (usbDir.endsWith(tail)) {
                    PlayerSettings.getInstance().setUsbUri(treeUri.toString());
                    ActivityUsbDevice.start(activity, UsbFile.create(currentPath, usbDir));
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape rebuild the layout, because the column count depends on
        // orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateLayoutManager(PlayerSettings.getInstance().getVideoDisplayStyle(), newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StorageObserver.removeListener(this);
    }

    public void reloadData() {
        refreshList();
    }

    /**
     * Re-applies the divider with a color matching the current theme.
     */
    public void updateDecoration(boolean plusMode) {
        // plusMode comes from theme.isDark() in onSkinChanged. The decoration is removed before it
        // is re-added, so it is never attached twice.
        if (plusMode) {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration.setColor(-723724);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration.setColor(234157300);
            recyclerView.addItemDecoration(itemDecoration);
        }
        // Rebinds every item so the holders reapply the theme.
        adapter.notifyDataSetChanged();

    }

    @Subscribe
    public void reLoad(MusicListChangedEvent event) {
        if (event.needsReload()) {
            reloadData();
        }
    }

    /**
     * Switches between the grid and the single-column layout, keeping the scroll position.
     */
    public void updateLayoutManager(int style, Configuration configuration) {
        if (recyclerView != null) {
            // Keeps the old manager's first visible position; it stays -1 when there is no manager
            // yet or nothing is visible.
            int index = -1;
            if (layoutManager != null) {
                index = layoutManager.findFirstVisibleItemPosition();
            }

            if (style == 0) {
                // 3 columns on tablets or in landscape, otherwise 2.
                final int numberOfColumns = (ScreenUtils.isTablet(activity) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 3 : 2;
                layoutManager = new GridLayoutManager(activity, numberOfColumns);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The top entry spans the whole row only in states 1 and 2: with 3
                        // columns, position 0 gets span 3 and every other position gets 1.
                        if ((loadState == 1 || loadState == 2) && position == 0) {
                            return numberOfColumns;
                        }
                        return 1;
                    }
                });
                // The grid sets listMode to true and the single-column style sets it to false,
                // which decides the item layout and the showCount display.
                adapter.setListMode(true);
            } else {
                layoutManager = new GridLayoutManager(activity, 1);
                adapter.setListMode(false);
            }

            if (index != -1) {
                // The saved position is applied to the new manager before it is attached to the
                // recycler.
                layoutManager.scrollToPositionWithOffset(index, 0);
            }
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.invalidate();
        }
    }

    @Subscribe
    public void setupLayoutManager(ViewModeChangedEvent event) {
        // Only events for page 1 change this fragment's layout.
        if (event.getPage() == 1) {
            updateLayoutManager(event.getViewMode(), activity.getResources().getConfiguration());
        }
    }

    @Override
    public void onSkinChanged(Theme theme) {
        super.onSkinChanged(theme);
        if (adapter != null) {
            updateDecoration(theme.isDark());
        }
    }

    @Override
    public void onRefresh() {
        // After 1200 ms the flag is set and a reload starts; refreshList then stops the spinner.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.measure(0, 0);
                refreshPending = true;
                reloadData();
            }
        }, 1200L);
    }

}
