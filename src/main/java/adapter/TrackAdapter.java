/*
 * Holds no data of its own. Every bind reads items and selectedItems from the activity, so the
 * activity's lists are the single source of rows and selection. A tap toggles the row's video in
 * selectedItems and passes the new count to updateSelectionTitle. A row's check state is read
 * again only when that row is bound.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.ActivityRecoverVideo;

import free.online.hd.video.player.R;
import theme.ThemeManager;

/**
 * The rows of the deleted videos screen (type 5): title, folder and a check box; a tap selects
 * the video or takes it out of the selection.
 */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.Holder> {
    private final ActivityRecoverVideo activity;

    /**
     * The type argument is not kept.
     */
    public TrackAdapter(ActivityRecoverVideo activity, int type) {
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_watch_history, parent, false);
        // The theme is applied once per view, when it is created, not on each bind.
        ThemeManager.getInstance().applyThemeForContext(view, activity);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MediaItem item = (MediaItem) activity.items.get(position);
        holder.title.setText(item.getTitle());
        holder.text.setText(item.getPath());
        holder.more.setVisibility(View.GONE);
        // Whether a row is checked comes from selectedItems.contains, so MediaItem equality
        // decides it.
        holder.check.setSelected(activity.selectedItems.contains(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the video was not selected, and it is then added, so
                // one tap toggles: with 2 selected, tapping an unselected row makes 3.
                if (!activity.selectedItems.remove(item)) {
                    activity.selectedItems.add(item);
                }
                activity.updateSelectionTitle(activity.selectedItems.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no list yet, no rows show.
        return activity.items == null ? 0 : activity.items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;
        final ImageView check;
        /**
         * Hidden on every bind; this screen has no per-row menu.
         */
        final ImageView more;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.watch_item_title);
            text = itemView.findViewById(R.id.watch_item_path);
            check = itemView.findViewById(R.id.watch_item_check);
            more = itemView.findViewById(R.id.watch_item_more);
        }
    }
}
