/*
 * Linear layout that turns its inflated children into one-of-many choice items held in a
 * SelectGroupState. Selection, callback and item list all live in that shared state object. This
 * class forwards index changes to it and passes its enabled state on to the items.
 */
package com.prisario.view.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import select.SelectGroupState;

/**
 * 多选一选择组
 */
public class SelectGroupLayout extends LinearLayout {
    public final SelectGroupState selectGroup = new SelectGroupState();

    public SelectGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSelectedIndex() {
        return selectGroup.selectedIndex;
    }

    public List<View> getItemViews() {
        // Returns the state's own list, not a copy.
        return selectGroup.itemViews;
    }

    /**
     * Setting a callback also hands the group its current items again.
     */
    public void setSelectItemCallback(OnSelectItemCallback onSelectCallback) {
        this.selectGroup.callback = onSelectCallback;
        this.selectGroup.setItems(selectGroup.itemViews);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectGroup.setSelected(selectedIndex);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only item views are touched, so children added after inflation keep their own enabled
        // state.
        for (View view : selectGroup.itemViews) {
            view.setEnabled(enabled);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // After inflation the child views become the group's items, in layout order.
        List<View> viewList = new ArrayList<>();
        // Runs once per inflation, so children added later are not picked up unless setItems is
        // called again.
        for (int i = 0; i < getChildCount(); i++) {
            viewList.add(getChildAt(i));
        }
        selectGroup.setItems(viewList);
    }

}
