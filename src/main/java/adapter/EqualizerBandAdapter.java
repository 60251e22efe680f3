/*
 * Shows one bar for each index 0 to count - 1. count comes from setCount. Each bind reads the
 * band's level from EqualizerManager's current effect and turns it into progress out of MAX. A
 * full bind sets the bar at once. The payload bind started by resetAnimation animates it. The
 * listener is removed while the bar is set, so progress changes made in code never reach it.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.SeekBar2;

import app.equalizer.EqualizerManager;
import equalizer.EqualizerUtils;
import free.online.hd.video.player.R;

/**
 * One vertical bar per equalizer band, showing the current effect's level of that band. Each bar
 * carries its band index under R.id.seek_bar_index for the listener.
 */
public class EqualizerBandAdapter extends RecyclerView.Adapter<EqualizerBandAdapter.BandHolder> {

    /**
     * Progress runs from 0 to 1000; a ratio of 0.5 becomes 500.
     */
    private static final int MAX = 1000;

    private final LayoutInflater inflater;
    /**
     * Starts at 0, so no bars show until setCount.
     */
    private int count;
    private SeekBar2.OnSeekBarChangeListener listener;
    private boolean seekEnabled = true;

    public EqualizerBandAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    public void setOnSeekChangeListener(SeekBar2.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setSeekEnabled(boolean enabled) {
        this.seekEnabled = enabled;
        // Every bar is bound again so each picks up the new enabled state.
        notifyDataSetChanged();
    }

    /**
     * Moves every bar to the current effect's levels, animated.
     */
    public void resetAnimation() {
        // The "animate" payload makes the payload bind below animate each bar from index 0 up to
        // count.
        notifyItemRangeChanged(0, count, "animate");
    }

    @Override
    public BandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BandHolder(inflater.inflate(R.layout.item_equalizer_band, parent, false));
    }

    @Override
    public void onBindViewHolder(BandHolder holder, int position) {
        holder.bind(position, false);
    }

    @Override
    public void onBindViewHolder(BandHolder holder, int position, java.util.List<Object> payloads) {
        // Any payload at all animates, whatever its value; an empty list, as for a full rebind,
        // sets the bar at once.
        holder.bind(position, !payloads.isEmpty());
    }

    @Override
    public int getItemCount() {
        return count;
    }

    class BandHolder extends RecyclerView.ViewHolder {
        private final SeekBar2 seekBar;
        private final TextView label;

        BandHolder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.item_band_seek);
            label = itemView.findViewById(R.id.item_band_label);
            // Orientation and range are set once per holder, when it is created.
            seekBar.vertical = true;
            seekBar.setMax(MAX);
        }

        void bind(int band, boolean animate) {
            // The listener is removed before setProgress, so the change made here is not reported
            // as a user's move; it is set again at the end.
            seekBar.setOnSeekBarChangeListener(null);
            // The tag is set before the listener comes back, so the listener always reads this
            // bar's band index.
            seekBar.setTag(R.id.seek_bar_index, band);
            int level = EqualizerManager.getInstance().getEqualizer().getCurrentEffect().getBand(band);
            // The cast truncates: a ratio of 0.3337 gives progress 333.
            seekBar.setProgress((int) (EqualizerUtils.getProgressRatio(level) * MAX), animate);
            seekBar.setEnabled(seekEnabled);
            label.setText(EqualizerUtils.getBandLabel(band));
            seekBar.setOnSeekBarChangeListener(listener);
        }
    }
}
