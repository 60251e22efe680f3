/*
 * Feeds the breadcrumb strip with one title row per folder in the given path list, all using one
 * layout. Tapping a row hands that FolderItem to the listener, and the fragment handles it like a
 * folder tap in the main list, requesting that folder and reloading unless it is already shown or
 * requested.
 */
package video.files;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import free.online.hd.video.player.R;

import java.util.List;

import util.ListUtils;

import theme.ThemeManager;

import browse.FolderItem;

public class VideoIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set from the current folder's getPathFolders and replaced as a whole each time another
     * folder is shown.
     */
    private List<FolderItem> folders;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    public VideoIndexAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setFolders(List<FolderItem> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(folders);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        FolderItem entry = folders.get(pos);
        ((IndexHolder) holder).bind(entry);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new IndexHolder(inflater.inflate(R.layout.layout_video_index_item, parent, false));
    }

    private class IndexHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FolderItem folder;
        private TextView titleView;

        public IndexHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.file_item_title);
            itemView.setOnClickListener(this);
        }

        /**
         * Each rebind stores the row's folder, so a click always reports the folder now on screen,
         * not one from an earlier bind.
         */
        void bind(FolderItem folder) {
            this.folder = folder;
            titleView.setText(folder.getName());
            // Reapplied on every bind because recycled rows may carry an older theme.
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(folder, v);
            }
        }
    }

}
