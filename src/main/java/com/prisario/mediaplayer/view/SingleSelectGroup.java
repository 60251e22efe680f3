/*
 * Turns each TextView or ImageView found at any depth below it at inflation into one option of a
 * single-choice group. Buttons and checkboxes count, being TextViews, while nested layouts are
 * searched but never become options. A click first lets the listener veto it, then marks only the
 * clicked option selected, records its index and reports it. setSelectIndex changes the marks
 * silently, and views added after inflation are not options.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {
    /**
     * -1 means nothing has been selected yet.
     */
    private int selectedIndex = -1;
    /**
     * Options in depth-first layout order; an option's index is its position in this list.
     */
    private final List<View> items = new ArrayList<>();
    private OnSingleSelectListener listener;
    private boolean canClickRepeat;

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For example, a LinearLayout holding two TextViews adds both at the next two indices, while
     * the LinearLayout itself gets no click listener.
     */
    private void collectItems(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectItems((ViewGroup) child);
                continue;
            }
            if (child instanceof TextView || child instanceof ImageView) {
                child.setOnClickListener(this);
                items.add(child);
            }
        }
    }

    /**
     * Matches by identity, returning -1 for a view that is not an option.
     */
    private int indexOfItem(View view) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int index = indexOfItem(v);
        // The listener sees the index before any state changes and cancels the click by returning
        // true.
        if (listener != null && listener.onInterceptSelect(this, v, index)) {
            return;
        }
        // Clicking the already selected item neither reselects nor notifies again, unless
        // repeated clicks were allowed.
        if (v.isSelected() && !canClickRepeat) {
            return;
        }
        // Selecting one option deselects every other.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == index);
        }
        selectedIndex = index;
        if (listener != null) {
            listener.onItemSelected(this, v, index);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clearing first keeps options from being listed twice if this runs again.
        items.clear();
        collectItems(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setEnabled(enabled);
        }
    }

    /**
     * Whether a click on the selected item notifies the listener again.
     */
    public void setCanClickRepeat(boolean canClickRepeat) {
        this.canClickRepeat = canClickRepeat;
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Never notifies the listener. An equal index returns early, and an index outside the list,
     * such as 5 with three options, clears every option. Because the click check reads each view's
     * selected state, an option marked here is treated as already selected.
     */
    public void setSelectIndex(int index) {
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(index == i);
        }
    }

    public interface OnSingleSelectListener {
        boolean onInterceptSelect(ViewGroup group, View view, int index);

        void onItemSelected(ViewGroup group, View selectedView, int selectedIndex);
    }
}
