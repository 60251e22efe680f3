/*
 * Shows one seek bar per equalizer band in a recycler list. When a row is bound, it reads its band
 * level from the equalizer manager's current effect. User changes go to one shared seek listener,
 * with each bar tagged by its band index. Two string payloads let callers refresh only the enabled
 * state, or replay the one-time progress animation, without a plain full bind.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.SeekBar2;

import free.online.hd.video.player.R;

import java.util.Arrays;
import java.util.List;

import theme.ThemeManager;
import app.equalizer.EqualizerManager;
import equalizer.EqualizerUtils;
import app.ads.util.ColorUtils;
import util.ColorUtils2;

public class EqualizerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private SeekBar2.SeekListener listener;
    /**
     * Row count, 5 until setCount changes it; it must stay within the 10 slots of animated, which
     * bindItem indexes by position.
     */
    private int count = 5;
    private boolean enabled;
    /**
     * One flag per band position: true means the next bind animates the bar to its level, after
     * which bindItem clears the flag.
     */
    private final boolean[] animated = new boolean[10];

    public EqualizerAdapter2(LayoutInflater inflater) {
        this.inflater = inflater;
        Arrays.fill(animated, true);
    }

    @MainThread
    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void setSeekEnabled(boolean enabled) {
        this.enabled = enabled;
        // Rebinds every row with a payload so that only the enabled state is updated, not progress
        // or labels.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setOnSeekChangeListener(SeekBar2.SeekListener listener) {
        this.listener = listener;
    }

    public void resetAnimation() {
        Arrays.fill(animated, true);
        notifyItemRangeChanged(0, getItemCount(), "updateAnimation");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((EqualizerViewHolder) holder).bindItem();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is looked at; an unknown or missing payload falls back to a full
        // bind.
        if (!payloads.isEmpty()) {
            Object state = payloads.get(0);
            if ("updateAnimation".equals(state)) {
                onBindViewHolder(holder, position);
                return;
            } else if ("updateState".equals(state)) {
                ((EqualizerViewHolder) holder).updateEnabled();
                return;
            }
        }
        onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EqualizerViewHolder(inflater.inflate(R.layout.include_equalizer_seekbar_outside_video, parent, false));
    }

    private class EqualizerViewHolder extends RecyclerView.ViewHolder {
        private SeekBar2 seekBar;
        private TextView label;

        public EqualizerViewHolder(@NonNull View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.equalizer_item_seek);
            seekBar.setClickDirectly(false);
            label = itemView.findViewById(R.id.equalizer_item_text);
            // The listener is captured when the holder is made, so setOnSeekChangeListener has to
            // be called before rows are created, or existing rows keep the earlier listener.
            seekBar.setOnSeekBarChangeListener(listener);
            seekBar.setRange(-15, 15);
            int secondary = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
            seekBar.setThumbOverlayColor(ColorUtils2.createStateColors(secondary, -9474193));
            seekBar.setProgressDrawable(createTrackDrawable(1308622847, secondary, -9474193, 50));
        }

        private Drawable createTrackDrawable(int backgroundColor, int firstColor, int secondColor, int alpha) {
            StateListDrawable seekBar = new StateListDrawable();
            // The progress fill switches by enabled state, showing secondColor when disabled and
            // firstColor when enabled, without the drawable being rebuilt.
            seekBar.addState(ColorUtils2.STATE_DISABLED, ColorUtils.createRoundDrawable((float) alpha, secondColor));
            seekBar.addState(ColorUtils2.STATE_ENABLED, ColorUtils.createRoundDrawable((float) alpha, firstColor));

            LayerDrawable binDrawable = new LayerDrawable(new Drawable[]{ColorUtils.createRoundDrawable((float) alpha, backgroundColor), seekBar});
            // These ids let the seek bar find which layer is the track background and which is the
            // progress layer.
            binDrawable.setId(0, android.R.id.background);
            binDrawable.setId(1, android.R.id.progress);
            return binDrawable;
        }

        public void updateEnabled() {
            seekBar.setEnabled(enabled);
            label.setEnabled(enabled);
        }

        public void bindItem() {
            int index = getAdapterPosition();
            // The band's level becomes a ratio that is scaled by the bar's maximum and truncated
            // by the int cast; a ratio of 0.25 against a maximum of 30 gives 7.
            int data = (int) (EqualizerUtils.getProgressRatio(EqualizerManager.getInstance().getEqualizer().getCurrentEffect().getBand(index)) * seekBar.getMax());
            if (animated[index]) {
                seekBar.setProgress(data, true);
                animated[index] = false;
            } else {
                seekBar.setProgress(data);
            }

            // The index tag lets the shared listener tell which band a change came from.
            seekBar.setTag(R.id.seek_bar_index, index);
            label.setText(EqualizerUtils.getBandLabel(index));
            updateEnabled();
        }
    }
}
