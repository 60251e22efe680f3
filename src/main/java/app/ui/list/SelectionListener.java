package app.ui.list;

/**
 * Hears the number of selected rows of a selectable list change.
 */
public interface SelectionListener {
    void onSelectionCountChanged(int count);
}
