package app.recycler;

/**
 * A list row that reacts when DragSortCallback picks it up and lets it go.
 */
public interface ItemTouchViewHolder {
    // Called when a drag starts on this row.
    void onItemSelected();

    // Called when the drag ends and the row is released.
    void onItemClear();
}
