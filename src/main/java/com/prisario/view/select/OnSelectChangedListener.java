package com.prisario.view.select;

/**
 * Told when a SelectBox changes its selected state.
 */
public interface OnSelectChangedListener {
    /**
     * byUser is true when a click made the change.
     */
    void onSelectChanged(SelectBox selectBox, boolean byUser, boolean selected);
}
