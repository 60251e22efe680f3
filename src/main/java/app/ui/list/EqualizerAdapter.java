package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.EqualizerManager;

import com.prisario.music.view.SeekBar;

import equalizer.EqualizerUtils;

import free.online.hd.video.player.R;

import theme.ThemeManager;

/**
 * The band sliders of the equalizer screen, one column per band: the slider shows the band's
 * level in the current preset and carries its band index as the tag seek_bar_index.
 */
public class EqualizerAdapter extends RecyclerView.Adapter<EqualizerAdapter.BandHolder> {
    private final LayoutInflater inflater;
    private int[] bands = new int[0];
    private SeekBar.OnSeekBarChangeListener listener;
    private boolean equalizerEnabled;

    public EqualizerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** The bands' centre frequencies; one column each. */
    public void setBands(int[] bands) {
        this.bands = bands;
        notifyDataSetChanged();
    }

    /** Set before the columns are created; every slider reports to it. */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setEqualizerEnabled(boolean enabled) {
        equalizerEnabled = enabled;
        notifyDataSetChanged();
    }

    /** Moves the sliders to the levels of the current preset. */
    public void updateBandProgress() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bands.length;
    }

    @Override
    public BandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BandHolder(inflater.inflate(R.layout.equalizer_band_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BandHolder holder, int position) {
        holder.bind(position);
        ThemeManager.getInstance().applyTheme(holder.itemView);
    }

    class BandHolder extends RecyclerView.ViewHolder {
        final SeekBar seekBar;
        final TextView label;

        BandHolder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.equalizer_item_seek);
            label = itemView.findViewById(R.id.equalizer_item_text);
            seekBar.setOnSeekBarChangeListener(listener);
        }

        void bind(int index) {
            seekBar.setTag(R.id.seek_bar_index, index);
            int level = EqualizerManager.getInstance().getEqualizer().getCurrentEffect().getBand(index);
            if (!seekBar.isPressed()) {
                seekBar.setProgress((int) (EqualizerUtils.getProgressRatio(level) * seekBar.getMax()));
            }
            seekBar.setEnabled(equalizerEnabled);
            label.setText(EqualizerUtils.getBandLabel(index));
            label.setEnabled(equalizerEnabled);
        }
    }
}
