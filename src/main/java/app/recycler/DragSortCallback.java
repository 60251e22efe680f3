/*
 * Supports drag-to-reorder in a RecyclerView through ItemTouchHelper, with swiping turned off.
 * getMovementFlags lets the optional PositionFilter veto a position, then allows vertical drags
 * and adds horizontal ones for grid layouts. onMove refuses moves between different view types and
 * reports the from and to positions to an adapter that implements ItemMoveListener; onMoved then
 * calls notifyItemMoved. Holders that implement ItemTouchViewHolder are told when they are picked
 * up and when they are cleared.
 */
package app.recycler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DragSortCallback extends ItemTouchHelper.Callback {
    /**
     * May be null, in which case every position can be dragged.
     */
    private PositionFilter filter;
    /**
     * Starts true. Only setSwipeEnabled changes it, and isLongPressDragEnabled reports it.
     */
    private boolean swipeEnabled = true;

    public DragSortCallback(PositionFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any action state other than idle starts the drag hook before the superclass runs.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && (viewHolder instanceof ItemTouchViewHolder)) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Left empty because the swipe flags are always 0 and isItemViewSwipeEnabled returns false.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Controls whether a long press starts a drag, because isLongPressDragEnabled returns this
     * flag; swiping stays off either way.
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The holder's hook runs before the superclass clears the view.
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // getAdapterPosition can return -1, and the filter receives that value too. Returning 0
        // gives this holder no drag or swipe direction.
        if (filter != null && !filter.accept(viewHolder.getAdapterPosition())) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Grid and staggered grid managers may also drag left and right. Any other manager, or
        // none, keeps up and down.
        if (layoutManager instanceof GridLayoutManager
                || (layoutManager instanceof StaggeredGridLayoutManager)) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // Swipe directions are passed as 0, so a LinearLayoutManager, for example, ends with
        // UP|DOWN drag flags only.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return this.swipeEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Returning false leaves both items in place, so an item only trades places with another
        // of the same view type.
        if (from.getItemViewType() != to.getItemViewType()) {
            return false;
        }
        // An adapter without ItemMoveListener still gets true, so onMoved still calls
        // notifyItemMoved even though no listener was told of the move.
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter())
                    .onItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onMoved(
            RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder,
            int fromPos,
            RecyclerView.ViewHolder target,
            int toPos,
            int x,
            int y) {
        // notifyItemMoved uses the holders' current adapter positions rather than the fromPos and
        // toPos arguments.
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * Decides for each adapter position whether an item may be dragged, and a false answer makes
     * getMovementFlags return 0.
     */
    public interface PositionFilter {
        boolean accept(int i);
    }
}
