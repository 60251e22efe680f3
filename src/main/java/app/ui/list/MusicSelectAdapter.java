package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.recycler.DragSortCallback;
import app.recycler.ItemMoveListener;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import free.online.hd.video.player.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import theme.ThemeManager;

/**
 * The songs of a set with a check mark each, for picking several at once. Tapping a row toggles
 * it; the listener hears the number picked. With dragging enabled (a user's list) rows can also
 * be moved.
 */
public class MusicSelectAdapter extends RecyclerView.Adapter<MusicSelectAdapter.Holder> implements ItemMoveListener {
    private final LayoutInflater inflater;
    private final List<MediaItem> items = new ArrayList<>();
    private final Set<MediaItem> selected = new LinkedHashSet<>();
    private SelectionListener selectionListener;

    public MusicSelectAdapter(RecyclerView recyclerView, LayoutInflater inflater, MediaSet mediaSet, boolean dragEnabled) {
        this.inflater = inflater;
        if (dragEnabled) {
            new ItemTouchHelper(new DragSortCallback(new DragSortCallback.PositionFilter() {
                @Override
                public boolean accept(int pos) {
                    return true;
                }
            })).attachToRecyclerView(recyclerView);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /** Shows the songs; picked songs that are no longer in the list are dropped. */
    public void setItems(List<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
        selected.retainAll(this.items);
        notifyDataSetChanged();
        notifySelection();
    }

    public List<MediaItem> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    public void selectItem(MediaItem item) {
        selected.add(item);
        notifySelection();
    }

    public void selectAll(boolean select) {
        selected.clear();
        if (select) {
            selected.addAll(items);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public void clearSelection() {
        selectAll(false);
    }

    /** Moves a dragged row. */
    @Override
    public void onItemMoved(int from, int to) {
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
    }

    private void notifySelection() {
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selected.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.activity_music_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(items.get(position));
        ThemeManager.getInstance().applyTheme(holder.itemView);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final ImageView checkView;
        final TextView titleView;
        final TextView artistView;
        MediaItem item;

        Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_item_image);
            checkView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
        }

        void bind(MediaItem item) {
            this.item = item;
            titleView.setText(item.getTitle());
            artistView.setText(item.getArtist());
            checkView.setImageResource(R.drawable.selector_select_all_p4);
            checkView.setSelected(selected.contains(item));
            ImageLoader.load(imageView, item.artworkPath, R.drawable.vector_no_music);
        }

        @Override
        public void onClick(View v) {
            if (!selected.remove(item)) {
                selected.add(item);
            }
            checkView.setSelected(selected.contains(item));
            notifySelection();
        }
    }
}
