package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid: spacing between columns and rows, edgeSpacing at the left and right edges
 * and bottomSpacing below the last row. An item spanning the whole row (a header) gets none.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final GridLayoutManager layoutManager;
    private final int spacing;
    private final int edgeSpacing;
    private final int bottomSpacing;

    public GridSpacingItemDecoration(GridLayoutManager layoutManager, int spacing, int edgeSpacing, int bottomSpacing) {
        this.layoutManager = layoutManager;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        if (position == RecyclerView.NO_POSITION || lookup.getSpanSize(position) == spanCount) {
            return;
        }
        int column = lookup.getSpanIndex(position, spanCount);
        // Each column's share of the row's side spacing, so all columns keep the same width.
        int total = edgeSpacing * 2 + spacing * (spanCount - 1);
        int share = total / spanCount;
        outRect.left = edgeSpacing + column * (spacing - share);
        outRect.right = share - outRect.left;
        outRect.bottom = spacing;
        int count = state.getItemCount();
        if (lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(count - 1, spanCount)) {
            outRect.bottom = bottomSpacing;
        }
    }
}
