/*
 * Shows one folder's children as rows, with a directory layout for subfolders and a thumbnail
 * layout for video files. A subfolder row whose contents are not yet counted scans that folder on
 * BackgroundExecutor through VideoScanner.loadFolder, then posts back to the main thread to show
 * the folder and video counts. Clicks on either row type, and on a file row's more button, all go
 * to the one ItemClickListener given to setOnItemClickListener. setItems swaps in a new list and
 * redraws every row.
 */
package video.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import free.online.hd.video.player.R;

import java.util.List;

import app.media.FormatUtils;

import app.ads.util.MediaSetUtil;

import util.ListUtils;
import util.MainThreadExecutor;

import executor.BackgroundExecutor;

import image.ImageLoader;
import image.ImageRequest;

import theme.ThemeManager;

import browse.BrowseItem;
import browse.FolderItem;
import browse.FileItem;

public class VideoFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, replaced as a whole by setItems; positions used by every adapter method
     * index into it.
     */
    private List<BrowseItem> items;
    private LayoutInflater inflater;
    private Context context;
    private ItemClickListener listener;

    public VideoFileAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    public void setItems(List<BrowseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    @Override
    public int getItemViewType(int position) {
        BrowseItem item = items.get(position);
        // Folders get view type 0 and files type 1; onCreateViewHolder inflates by these numbers
        // and onBindViewHolder casts by isFolder, so the three must stay in step.
        return !item.isFolder() ? 1 : 0;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        BrowseItem entry = items.get(pos);
        // The cast holds only because the holder was created for the view type getItemViewType
        // chose from the same isFolder result.
        if (entry.isFolder()) {
            ((DirectoryHolder) holder).bind((FolderItem) entry);
        } else {
            ((FileHolder) holder).bind((FileItem) entry);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 0) {
            return new DirectoryHolder(inflater.inflate(R.layout.layout_video_directory_item, parent, false));
        } else {
            return new FileHolder(inflater.inflate(R.layout.layout_video_file_item, parent, false));
        }
    }

    /**
     * Holds one folder row; the folder it shows changes each time the holder is recycled and bound
     * again.
     */
    private class DirectoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Runnable {

        private FolderItem folder;
        private TextView titleView;
        private TextView descView;

        public DirectoryHolder(View itemView) {
            super(itemView);
            ImageView iconView = itemView.findViewById(R.id.file_item_icon);
            titleView = itemView.findViewById(R.id.file_item_title);
            descView = itemView.findViewById(R.id.file_item_desc);
            itemView.setOnClickListener(this);
        }

        void bind(FolderItem file) {
            folder = file;
            titleView.setText(file.getName());
            // Counted folders show their summary at once; the last argument is true only when the
            // folder's depth is 0.
            if (folder.isCounted()) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(MediaSetUtil.formatDirectorySummary(context,
                        folder.getFolderCount(), folder.getVideoCount(), folder.getDepth() == 0));
            } else {
                // INVISIBLE rather than GONE keeps the row's height while the counts load, so the
                // row does not jump when they appear.
                descView.setVisibility(View.INVISIBLE);
                startLoading();
            }
            // Theme is reapplied on every bind because recycled holders may carry styling from an
            // earlier theme.
            ThemeManager.getInstance().applyTheme(itemView);
        }

        protected void startLoading() {
            // Captures the folder at bind time, so if the holder is rebound to another folder
            // before the task runs, the originally bound folder is still the one scanned.
            final FolderItem target = folder;
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    load(target);
                }
            });
        }

        protected Object countFiles() {
            return countFiles(folder);
        }

        private Object countFiles(FolderItem target) {
            if (target.isFolder()) {
                // Marked counted before the scan, so a later bind of this folder shows its summary
                // instead of starting a second scan.
                target.setCounted(true);
                // loadFolder fills the folder's items and its folder and video counts in place;
                // the returned object is that same folder.
                VideoScanner.loadFolder(context, target);
            }
            return target;
        }

        /**
         * Runs on the main thread and reads the holder's current folder, not the scanned one, so a
         * holder rebound during the scan shows its new folder's state.
         */
        protected void updateDescription(Object holder) {
            if (folder.isCounted()) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(MediaSetUtil.formatDirectorySummary(context, folder.getFolderCount(), folder.getVideoCount(), folder.getDepth() == 0));
            } else {
                descView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(folder, v);
            }
        }

        @Override
        public void run() {
            load(folder);
        }

        private void load(FolderItem target) {
            // The scan runs on the calling background thread; only the view update is posted to
            // the main thread, where views must be touched.
            final Object holder = countFiles(target);
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    updateDescription(holder);
                }
            });
        }

    }

    private class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FileItem file;
        private TextView titleView;
        private TextView descView;
        private ImageView moreButton;
        private ImageView thumbView;

        public FileHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.file_item_video_frame);
            moreButton = itemView.findViewById(R.id.file_item_more);
            titleView = itemView.findViewById(R.id.file_item_title);
            descView = itemView.findViewById(R.id.file_item_desc);
            itemView.setOnClickListener(this);
            // The row and its more button share one listener; the fragment tells them apart by the
            // clicked view's id.
            moreButton.setOnClickListener(this);
        }

        void bind(FileItem item) {
            file = item;
            titleView.setText(item.getName());
            // The description line shows the file size from its MediaItem.
            descView.setText(FormatUtils.formatSize(item.getMediaItem().getSize()));
            // Media type 1, which VideoScanner gives every listed video extension, gets the
            // default video icon; any other type gets the set icon for -1.
            int defaultResId  = item.getMediaItem().getMediaType() == 1 ?
            MediaSetUtil.getDefaultIcon(false, false): MediaSetUtil.getSetIcon(-1);
            // The placeholder stays in place until the thumbnail for the media item is loaded into
            // thumbView.
            ImageLoader.display(thumbView, new ImageRequest(item.getMediaItem()).setPlaceholder(defaultResId));
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(file, v);
            }
        }
    }

}
