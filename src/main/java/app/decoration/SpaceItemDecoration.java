package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a fixed space after each item of a linear list, in the list's direction. The space before
 * the first item and after the last one can be turned off.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private boolean startSpaceEnabled = true;
    private boolean endSpaceEnabled = true;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public void setStartSpaceEnabled(boolean enabled) {
        this.startSpaceEnabled = enabled;
    }

    public void setEndSpaceEnabled(boolean enabled) {
        this.endSpaceEnabled = enabled;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int start = position == 0 && startSpaceEnabled ? space : 0;
        int end = position < state.getItemCount() - 1 || endSpaceEnabled ? space : 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.set(start, 0, end, 0);
        } else {
            outRect.set(0, start, 0, end);
        }
    }
}
