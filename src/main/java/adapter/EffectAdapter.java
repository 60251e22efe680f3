package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.List;

import bus.EventBus;
import equalizer.Equalizer;
import free.online.hd.video.player.R;

/**
 * The equalizer's effects in a row, the current one selected, and an add button at the end.
 * Tapping an effect makes it current; a long press on a saved effect asks to edit it.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    /**
     * Told when the user asks to add an effect or to edit a saved one.
     */
    public interface OnEffectListener {
        void onAddEffect(Effect effect);

        void onEditEffect(Effect effect);
    }

    private final LayoutInflater inflater;
    private final Equalizer equalizer;
    private List<Effect> effects;
    private OnEffectListener listener;
    private boolean itemsEnabled = true;

    public EffectAdapter(LayoutInflater inflater, Equalizer equalizer) {
        this.inflater = inflater;
        this.equalizer = equalizer;
        this.effects = equalizer.getEffects();
    }

    public void setOnEffectListener(OnEffectListener listener) {
        this.listener = listener;
    }

    public void setItemsEnabled(boolean enabled) {
        this.itemsEnabled = enabled;
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectHolder(inflater.inflate(R.layout.item_equalizer_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The list is read again on each layout, so saved, renamed and deleted effects show.
        effects = equalizer.getEffects();
        return effects.size() + 1;
    }

    class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final TextView name;

        EffectHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_effect_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(int position) {
            boolean add = position == effects.size();
            name.setText(add ? "+" : effects.get(position).getName());
            itemView.setSelected(!add && position == equalizer.getCurrentIndex());
            itemView.setEnabled(itemsEnabled);
            itemView.setAlpha(itemsEnabled ? 1f : 0.4f);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (!itemsEnabled || position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position == effects.size()) {
                if (listener != null) {
                    listener.onAddEffect(equalizer.getCurrentEffect());
                }
                return;
            }
            equalizer.selectEffect(position);
            notifyDataSetChanged();
            EventBus.getDefault().post(new Equalizer.ChangedEvent(true, false, false, true));
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // The first entry is the unsaved custom effect, which cannot be edited.
            if (!itemsEnabled || position <= 0 || position >= effects.size() || listener == null) {
                return false;
            }
            listener.onEditEffect(effects.get(position));
            return true;
        }
    }
}
