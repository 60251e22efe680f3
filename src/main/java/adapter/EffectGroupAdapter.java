/*
 * Position 0 is always the caller's headerView, and each later position p shows groups.get(p - 1).
 * The list stays empty, so only the header shows, until refreshAll copies the equalizer's effects
 * and the current group's id from EqualizerManager. A tap hands EqualizerManager a new EffectGroup
 * built from the tapped effect's id. The adapter does not redraw itself after that, so the
 * selection moves only on the next refreshAll.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.EqualizerManager;
import equalizer.group.EffectGroup;
import free.online.hd.video.player.R;

/**
 * The effect groups in a grid under a header row: the equalizer's presets and saved effects, the
 * current group selected. Tapping a group makes it current, which applies its levels.
 */
public class EffectGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GROUP = 1;

    private final LayoutInflater inflater;
    private final View headerView;
    /**
     * A copy held by the adapter, not the equalizer's live list; refreshAll replaces its contents.
     */
    private final List<Effect> groups = new ArrayList<>();
    /**
     * Compared with each effect's id on bind to mark the current group.
     */
    private int currentId;

    public EffectGroupAdapter(LayoutInflater inflater, View headerView) {
        this.inflater = inflater;
        this.headerView = headerView;
    }

    /** Reloads the groups and the current one. */
    public void refreshAll() {
        groups.clear();
        // subList(1, size) needs the list to hold at least one effect; with exactly one, no group
        // is shown.
        List<Effect> effects = EqualizerManager.getInstance().getEqualizer().getEffects();
        // The first effect is the unsaved custom one, which is no group.
        groups.addAll(effects.subList(1, effects.size()));
        currentId = EqualizerManager.getInstance().getCurrentGroup().getId();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_GROUP;
    }

    @Override
    public int getItemCount() {
        // One cell more than the groups, for the header.
        return groups.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header holder wraps the given view itself, not an inflated copy, and binding
            // leaves it untouched.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return new GroupHolder(inflater.inflate(R.layout.item_effect_group, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupHolder) {
            // The header shifts the indices by one, so position 1 shows groups[0].
            Effect effect = groups.get(position - 1);
            GroupHolder groupHolder = (GroupHolder) holder;
            groupHolder.effect = effect;
            groupHolder.nameView.setText(effect.getName());
            // Both the cell and its name are marked, so that selected-state drawables and text
            // colours on either can react.
            groupHolder.itemView.setSelected(effect.getId() == currentId);
            groupHolder.nameView.setSelected(effect.getId() == currentId);
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView nameView;
        /**
         * Replaced on every bind, so a recycled holder's click uses the group it now shows.
         */
        Effect effect;

        GroupHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.effect_group_item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the id is passed; the grid marks the new group after refreshAll.
            EqualizerManager.getInstance().setCurrentGroup(new EffectGroup(effect.getId()), true);
        }
    }
}
