/*
 * Lists playlists for multi-selection behind a fixed header row. Position 0 is the header, and
 * tapping it opens a new-playlist dialog. Every later position maps to mediaSets at position minus
 * one, and a tap toggles that set in a shared selection. Each change to the selection is reported
 * as its new size to the optional listener, and addSelected lets a newly created playlist join the
 * selection.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import app.dialog.NewPlaylistDialog;

import free.online.hd.video.player.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ads.util.MediaSetUtil;
import theme.ThemeManager;
import cover.CoverDrawables;
import util.ListUtils;
import image.ImageLoader;

public class PlaylistSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<MediaSet> mediaSets;
    /**
     * Holds the chosen sets across all rows; membership relies on MediaSet's equals and hashCode,
     * and bind reads it to restore checkbox state after recycling.
     */
    private final Set<MediaSet> selected;
    private SelectionListener listener;

    public interface SelectionListener {
        void onSelectionCountChanged(int count);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }


    public PlaylistSelectAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        selected = new HashSet<>();
    }

    public Set<MediaSet> getSelected() {
        // Returns the live set itself, so changes a caller makes show up in the rows on their next
        // bind.
        return selected;
    }

    public void setMediaSets(List<MediaSet> mediaSets) {
        this.mediaSets = mediaSets;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is the header, as set by getItemViewType; anything else is an item row.
        if (viewType == 1) {
            return new HeaderViewHolder(inflater.inflate(R.layout.activity_playlist_select_header, parent, false));
        }
        View itemView = inflater.inflate(R.layout.activity_playlist_select_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            return;
        }
        ((ItemViewHolder) holder).bind(mediaSets.get(position - 1));
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(mediaSets) + 1; // +1 for header
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            ImageView imageView = itemView.findViewById(R.id.music_item_album);
            imageView.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getIconBackgroundColor());
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void onClick(View v) {
            // The row's context must be a BaseActivity, or this cast throws.
            FragmentActivity activity = (BaseActivity) v.getContext();
            NewPlaylistDialog newPlaylistDialog = NewPlaylistDialog.newInstance(0, 0);
            newPlaylistDialog.show(activity.getSupportFragmentManager(), null);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView title;
        TextView extra;
        ImageView checkbox;
        MediaSet mediaSet;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.music_item_image);
            checkbox = itemView.findViewById(R.id.music_item_checkbox);
            title = itemView.findViewById(R.id.music_item_title);
            extra = itemView.findViewById(R.id.music_item_extra);

            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // The set with id 1 gets the default cover for id 1 directly, instead of an image
            // looked up from the set.
            if (mediaSet.getId() == 1) {
                ImageLoader.loadImage(image, CoverDrawables.getDefaultCover(1));
            } else {
                ImageLoader.loadMediaSetImage(image, mediaSet, CoverDrawables.getDefaultCover(mediaSet.getId()));
            }
            title.setText(mediaSet.getName());
            extra.setText(MediaSetUtil.formatCount(mediaSet.getCount()));
            checkbox.setSelected(selected.contains(mediaSet));
        }

        @Override
        public void onClick(View v) {
            // remove returns true when the set was already chosen, so one call both tests and
            // unselects; otherwise the set is added.
            if (selected.remove(mediaSet)) {
                checkbox.setSelected(false);
            } else {
                selected.add(mediaSet);
                checkbox.setSelected(true);
            }
            if (listener != null) {
                listener.onSelectionCountChanged(selected.size());
            }
        }
    }

    public void addSelected(MediaSet newPlaylist) {
        selected.add(newPlaylist);
        // Every row is rebound so that any row showing the new playlist picks up its checked
        // state.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionCountChanged(selected.size());

        }
    }
}
