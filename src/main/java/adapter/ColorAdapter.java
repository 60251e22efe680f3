package adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtil;

/**
 * The grid of preset colours: a round swatch per colour, the selected one checked, and a last
 * cell that opens the free colour picker.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface OnColorClickListener {
        void onColorClick(int color);

        void onCustomColorClick();
    }

    private final LayoutInflater inflater;
    private final int[] colors;
    private int selectedColor;
    private OnColorClickListener listener;

    public ColorAdapter(LayoutInflater inflater, int[] colors) {
        this.inflater = inflater;
        this.colors = colors;
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colors.length + 1;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(inflater.getContext(), 40)));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        boolean custom = position == colors.length;
        int color = custom ? 0xFF9E9E9E : colors[position];
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        holder.itemView.setBackground(oval);
        ((TextView) holder.itemView).setText(custom ? "+" : color == selectedColor ? "\u2713" : "");
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ColorHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == colors.length) {
                listener.onCustomColorClick();
            } else {
                setSelectedColor(colors[position]);
                listener.onColorClick(colors[position]);
            }
        }
    }
}
