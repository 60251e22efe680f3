/*
 * Image view that works as a toggle: each click flips its selected state and reports the new state
 * to an optional listener.
 */
package com.prisario.view.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;


/**
 * 选择框
 */
public class SelectBox extends AppCompatImageView implements View.OnClickListener {
    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so another setOnClickListener call replaces it and
        // stops the toggle.
        setOnClickListener(this);
    }

    /**
     * Typed as the package-level interface, so any of the nested aliases below can be passed in.
     */
    private com.prisario.view.select.OnSelectChangedListener onSelectChangedListener;

    public void setOnSelectChangedListener(com.prisario.view.select.OnSelectChangedListener onSelectChangedListener) {
        this.onSelectChangedListener = onSelectChangedListener;
    }

    public com.prisario.view.select.OnSelectChangedListener getOnSelectChangedListener() {
        return onSelectChangedListener;
    }

    @Override
    public final void onClick(View v) {
        // The state is flipped first, so the listener gets the new value; on this path the second
        // argument is always true.
        setSelected(!isSelected());
        if (onSelectChangedListener != null) {
            onSelectChangedListener.onSelectChanged(this, true, isSelected());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    /**
     * The listener under the names its callers use; all are com.prisario.view.select.OnSelectChangedListener.
     */
    public interface OnSelectChangedListener extends com.prisario.view.select.OnSelectChangedListener {
    }

    public interface SelectChangedListener extends com.prisario.view.select.OnSelectChangedListener {
    }

    public interface SelectChangeListener extends com.prisario.view.select.OnSelectChangedListener {
    }
}
