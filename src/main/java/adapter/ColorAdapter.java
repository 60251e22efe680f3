/*
 * Builds every cell in code as a TextView with an oval background, so no layout file is involved.
 * Positions 0 to colors.length - 1 are presets and position colors.length is the custom cell. The
 * check mark follows selectedColor. A tap on a preset stores it, redraws the grid and then tells
 * colorListener. A tap on the last cell only tells the listener.
 */
package adapter;

import android.content.Context;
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
    /**
     * Position i shows colors[i]; the array's length decides where the custom cell sits.
     */
    public final int[] colors;
    /**
     * Compared with each preset by exact int equality, so a colour outside the presets checks no
     * swatch; it starts at 0.
     */
    public int selectedColor;
    /**
     * onClick calls this without a null check, so it must be set before the first tap.
     */
    public OnColorClickListener colorListener;

    public ColorAdapter(LayoutInflater inflater, int[] colors) {
        this.inflater = inflater;
        this.colors = colors;
    }

    public ColorAdapter(Context context, int[] colors) {
        this(LayoutInflater.from(context), colors);
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.colorListener = listener;
    }

    public void setSelectedColor(int color) {
        // The whole grid is redrawn, because both the old and the new checked swatch change.
        this.selectedColor = color;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One cell more than the presets: 8 colours give 9 cells, and position 8 is the custom
        // cell.
        return colors.length + 1;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(inflater.getContext());
        // 40 dp turned into pixels for this screen; it is always the height, and also the width in
        // a horizontal row.
        int size = DensityUtil.dp2px(inflater.getContext(), 40);
        // A swatch fills its grid cell; in a horizontal row it is square.
        boolean row = ((RecyclerView) parent).getLayoutManager().canScrollHorizontally();
        view.setLayoutParams(new ViewGroup.LayoutParams(row ? size : ViewGroup.LayoutParams.MATCH_PARENT, size));
        view.setGravity(Gravity.CENTER);
        // White, for the check mark and the "+" drawn on the swatches.
        view.setTextColor(0xFFFFFFFF);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        boolean custom = position == colors.length;
        // The custom cell is always the same grey and is never checked.
        int color = custom ? 0xFF9E9E9E : colors[position];
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        // The text set next is "+" on the custom cell, a check on the selected preset, and empty
        // otherwise, which also clears a check left on a recycled holder.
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
            // A holder that is being removed, or whose data changed before the next layout, has no
            // position; the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position == colors.length) {
                colorListener.onCustomColorClick();
            } else {
                // The selection moves first, so the grid already shows the new check when the
                // listener runs.
                setSelectedColor(colors[position]);
                colorListener.onColorClick(colors[position]);
            }
        }
    }
}
