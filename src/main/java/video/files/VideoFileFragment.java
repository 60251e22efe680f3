/*
 * Browses storage folders for videos: a vertical list of the current folder's contents, with a
 * horizontal breadcrumb of the folder's path above it. Navigation by row tap, breadcrumb tap or
 * back press only sets requestedFolder and calls refreshList; loadData then scans that folder
 * through VideoScanner, and onDataLoaded shows the result only if it is still the requested
 * folder. Each FolderItem keeps its own scroll position, saved when it is left and restored when
 * it is shown again. Tapping a file either opens a menu for it or starts playback with the other
 * items of its folder.
 */
package video.files;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.player2.VideoPlaybackController;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollRecyclerView;
import com.lb.library.storage.StorageHelper;

import app.dialog.VideoInfoDialog2;
import app.dialog.MediaItemMenuDialog;

import app.menu.MediaItemMenu;

import free.online.hd.video.player.R;

import java.util.List;

import app.media.PlaybackHelper;
import app.media.VideoUtils;

import bus.Subscribe;

import navigation.BackPressHandler;

import event.MusicListChangedEvent;
import event.MediaSelectedEvent;

import subtitle.SubtitlePositionEvent;

import com.prisario.music.activity.base.BaseFragment;

import theme.Theme;
import theme.ThemeManager;

import browse.BrowseItem;
import browse.FolderItem;
import browse.FileItem;

import equalizer.view.EmptyStateView;

public class VideoFileFragment extends BaseFragment implements ItemClickListener, SwipeRefreshLayout.OnRefreshListener, BackPressHandler, FastScrollRecyclerView.OnFastTouchListener {
    /**
     * Guards requestedFolder alone; loadData and the click handlers reach that field only through
     * its getter and setter.
     */
    private final Object folderLock = new Object();
    /**
     * Stays 0 unless the arguments set it; values above 0 name the root after rootPath and, with
     * an empty path, show the no-card message, and 2 also selects VideoInfoDialog2 for video
     * menus.
     */
    private int storageType = 0;
    private String rootPath;
    private String rootUri;
    /**
     * The folder the latest navigation asked for; it differs from currentFolder, the folder on
     * screen, while a load is pending.
     */
    private FolderItem requestedFolder;
    private FolderItem currentFolder;
    private VideoFileAdapter videoAdapter;
    private VideoIndexAdapter indexAdapter;
    private CustomSwipeRefreshLayout refreshLayout;
    private RecyclerView directoryList;
    private MusicRecyclerView videoList;
    private EmptyStateView emptyViewHelper;
    /**
     * True only from a pull-to-refresh reload until the onDataLoaded that ends it.
     */
    private boolean refreshing = false;

    public static VideoFileFragment newInstance(int storageType, String path) {
        VideoFileFragment fragment = new VideoFileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("storageType", storageType);
        bundle.putString("rootpath", path);
        // An empty rootUri makes createRootFolder open the root by rootPath.
        bundle.putString("rootUri", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    public static VideoFileFragment newInstanceWithUri(int storageType, String rootPath, String rootUri) {
        VideoFileFragment fragment = new VideoFileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("storageType", storageType);
        bundle.putString("rootpath", rootPath);
        bundle.putString("rootUri", rootUri);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the arguments and builds the parentless root folder; it uses emptyViewHelper and
     * activity, so it must run after initViews has created the empty view. For example,
     * storageType 1 with an empty rootPath gives a root with path "", the no-card message and no
     * image.
     */
    private FolderItem createRootFolder() {
        storageType = 0;
        if (getArguments() != null) {
            storageType = getArguments().getInt("storageType");
            rootPath = getArguments().getString("rootpath", "");
            rootUri = getArguments().getString("rootUri", "");
        }
        FolderItem rootFolder = new FolderItem(null);
        if (TextUtils.isEmpty(rootPath)) {
            rootFolder.setPath("");
            if (storageType > 0) {
                emptyViewHelper.setMessageText(activity.getString(R.string.not_sdcard));
                emptyViewHelper.setImageResId(0);
            }
        } else {
            // A non-empty rootUri wins over rootPath, and VideoScanner scans such a document-tree
            // path with its document branch.
            rootFolder.setPath(TextUtils.isEmpty(rootUri) ? rootPath : rootUri);
        }
        // Roots for storageType above 0 are titled by their path; the default storage root uses
        // the storage string.
        rootFolder.setName(storageType > 0 ? rootPath : activity.getString(R.string.storage));
        return rootFolder;
    }

    private void restoreScrollPosition() {
        LinearLayoutManager lm =
                (LinearLayoutManager) videoList.getLayoutManager();
        lm.scrollToPositionWithOffset(
                currentFolder.getScrollPosition(),
                currentFolder.getScrollOffset());
    }

    /**
     * Records the first visible row's adapter position and its top pixel offset on the folder
     * being left; with no rows on screen both stay 0.
     */
    private void saveScrollPosition() {
        LinearLayoutManager lm =
                (LinearLayoutManager) videoList.getLayoutManager();

        View firstChild = lm.getChildAt(0);

        int position = 0;
        int top = 0;

        if (firstChild != null) {
            position = lm.getPosition(firstChild);
            top = firstChild.getTop();
        }

        currentFolder.setScrollPosition(position);
        currentFolder.setScrollOffset(top);
    }

    @Override
    public void onStorageChanged() {
        refreshList();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_file;
    }

    @Override
    protected void refreshList() {
        // Detaches the empty view before the reload. onDataLoaded chooses list or empty
        // state again.
        videoList.setEmptyView(null);
        super.refreshList();
    }

    @Override
    protected Object loadData(Object data) {
        // Scans whatever folder is requested at the moment the load runs and returns that same
        // object, which onDataLoaded compares by identity.
        FolderItem folder = getRequestedFolder();
        VideoScanner.loadFolder(activity, folder);
        return folder;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        videoList = rootView.findViewById(R.id.recyclerview);
        videoList.setFastScrollEnabled(true);
        refreshLayout.setScrollTarget(videoList);
        videoList.setOnFastTouchListener(this);
        LinearLayoutManager lm = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        videoList.setLayoutManager(lm);
        videoAdapter = new VideoFileAdapter(activity, inflater);
        videoAdapter.setOnItemClickListener(this);
        videoList.setAdapter(videoAdapter);

        // Switches between videoList and the empty layout; the empty image and message set here
        // may be changed by createRootFolder.
        emptyViewHelper = new EmptyStateView(videoList, rootView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setImageResId(R.drawable.vector_no_video);
        emptyViewHelper.setMessageText(activity.getString(R.string.no_media_file_tips));

        directoryList = rootView.findViewById(R.id.file_directory_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        directoryList.setLayoutManager(llm);
        indexAdapter = new VideoIndexAdapter(inflater);
        indexAdapter.setOnItemClickListener(this);
        directoryList.setAdapter(indexAdapter);

        // The root is both current and requested at first, so the first load passes the
        // stale-result check in onDataLoaded.
        currentFolder = createRootFolder();
        setRequestedFolder(currentFolder);
        // Applies the current theme once at start, so the adapters draw with it on their first
        // bind.
        onSkinChanged(ThemeManager.getInstance().getTheme());
        refreshList();
        // Paired with removal in onDestroyView; while registered, each storage change reloads the
        // requested folder.
        StorageHelper.addStorageListener(this);
    }

    @Override
    protected void onDataLoaded(Object previousData, Object newData) {
        // The spinner stops even when the result below is then discarded as stale.
        if (refreshing) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
        }

        FolderItem currRequestedFolder = (FolderItem) newData;

        // Drops results for folders no longer requested; for example, if folder A and then folder
        // B are tapped before A loads, A's result arrives with B requested and is ignored, and B's
        // own load will show it.
        if (getRequestedFolder() != currRequestedFolder) {
            return;
        }
        // Must run before currentFolder changes, so the saved position belongs to the folder being
        // left.
        saveScrollPosition();
        currentFolder = currRequestedFolder;
        videoAdapter.setItems(currentFolder.getItems());
        // Restoring after setItems applies the new folder's saved position; going back to a parent
        // reuses the same FolderItem object, so the list returns to where that folder was left.
        restoreScrollPosition();
        indexAdapter.setFolders(currentFolder.getPathFolders());
        // Emptiness is judged from the adapter after setItems, so a folder with no subfolders and
        // no videos shows the empty state.
        if (videoAdapter.getItemCount() > 0) {
            emptyViewHelper.showList();
        } else {
            emptyViewHelper.showEmpty();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Moves up one level per press until the root, which has no parent; from there the press
        // goes to the base fragment.
        if (currentFolder != null && currentFolder.getParent() != null) {
            setRequestedFolder(currentFolder.getParent());
            refreshList();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onFastScrollStart() {
        if (refreshLayout != null) {
            refreshLayout.requestDisallowInterceptTouchEvent(true);
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onFastScrollEnd() {
        if (refreshLayout != null) {
            refreshLayout.requestDisallowInterceptTouchEvent(false);
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * Thread safe.
     */
    public FolderItem getRequestedFolder() {
        synchronized (folderLock) {
            return requestedFolder;
        }
    }

    /**
     * Thread safe.
     */
    public void setRequestedFolder(FolderItem folder) {
        synchronized (folderLock) {
            requestedFolder = folder;
        }
    }

    @Override
    public void onItemClick(BrowseItem item, View view) {
        if (item.isFolder()) {
            FolderItem itemFolder = (FolderItem) item;
            // Breadcrumb taps also arrive here; tapping the folder already shown or already
            // requested starts no second reload.
            if (item != currentFolder && item != getRequestedFolder()) {
                setRequestedFolder(itemFolder);
                refreshList();
            }
        } else {
            FileItem file = (FileItem) item;
            MediaItem mediaItem = file.getMediaItem();

            // The playlist comes from the tapped file's parent folder, built around the tapped
            // item.
            List<MediaItem> playlist = item.getParent().getMediaList(mediaItem);
            // The more button opens a menu: VideoInfoDialog2 for a video when storageType is 2,
            // MediaItemMenuDialog for any other video, and MediaItemMenu for non-video items.
            if (view.getId() == R.id.file_item_more) {
                MediaSet parent = file.getMediaSet();
                (mediaItem.isVideo()
                        ? storageType == 2
                                ? new VideoInfoDialog2(activity, mediaItem)
                                : new MediaItemMenuDialog(activity, parent, playlist, mediaItem, true)
                        : new MediaItemMenu(activity, mediaItem, parent, true)).show(view);
            } else {
                // Audio plays in place within the folder's list; anything else first gets a
                // one-item queue at index 0 and is then opened through PlaybackHelper with the
                // whole folder playlist.
                if (mediaItem.isAudio()) {
                    VideoPlaybackController.getInstance().playItemInList(playlist, mediaItem, true);
                } else {
                    VideoPlaybackController.getInstance().playListAt(VideoUtils.createQueue(null, mediaItem), 0, false);
                    PlaybackHelper.playItem(activity, playlist, mediaItem);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views are destroyed, so storage changes stop calling refreshList
        // on a fragment without views.
        StorageHelper.removeStorageListener(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        VideoScanner.init();
        refreshList();
    }

    @Subscribe
    public void onSubtitlePositionChanged(SubtitlePositionEvent event) {
        MediaItem mediaItem = event.getMediaItem();
        List<MediaItem> musicItems = currentFolder.getMediaList(mediaItem);
        if (mediaItem == null || musicItems == null)
            return;

        // Every entry equal to the event's item takes its subtitle settings, so items shown in the
        // current folder match the changed one.
        for (MediaItem item : musicItems) {
            if (mediaItem.equals(item)) {
                item.copySubtitle(mediaItem);
            }
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(MediaSelectedEvent event) {
        VideoScanner.init();
        refreshList();
    }

    @Override
    public void onSkinChanged(Theme theme) {
        super.onSkinChanged(theme);
        // Full rebinds make every holder apply the new theme in its bind method.
        if (indexAdapter != null) {
            indexAdapter.notifyDataSetChanged();
        }
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // The reload starts 1200 ms after the gesture. The flag set here makes onDataLoaded
        // stop the spinner.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.measure(0, 0);
                // Set only when the delayed reload really starts, so onDataLoaded stops the
                // spinner after this load and not an earlier one.
                refreshing = true;
                refreshList();
            }
        }, 1200L);
    }
}
