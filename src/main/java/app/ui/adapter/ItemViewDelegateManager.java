/*
 * Registry that numbers row delegates in the order they are added and uses them to pick a view
 * type, find a layout and bind a row. getItemViewType and convert each call the delegates' matches
 * in turn and throw IllegalArgumentException when none matches.
 */
package app.ui.adapter;

import androidx.collection.SparseArrayCompat;

import com.prisario.music.activity.base.BaseActivity;

public class ItemViewDelegateManager<T> {
    SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat();

    public ItemViewDelegateManager() {
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // The key is the count before insertion, so delegates added as A then B get types 0 and 1.
        // A null delegate is skipped without taking a number.
        int viewType = this.delegates.size();
        if (delegate != null) {
            this.delegates.put(viewType, delegate);
        }

        return this;
    }

    public int getItemViewType(T item, int position) {
        int delegatesCount = this.delegates.size();

        // The search runs from the newest delegate back: if both A (type 0) and B (type 1) match
        // an item, the type returned is 1.
        for (int i = delegatesCount - 1; i >= 0; --i) {
            ItemViewDelegate<T> delegate = this.delegates.valueAt(i);
            if (delegate.matches(item, position)) {
                return this.delegates.keyAt(i);
            }
        }

        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public void convert(BaseActivity mainActivity, CommonViewHolder holder, T item, int position) {
        int delegatesCount = this.delegates.size();

        // Binding searches from the oldest delegate forward and attaches the activity to the
        // matching delegate just before it binds.
        for (int i = 0; i < delegatesCount; ++i) {
            ItemViewDelegate<T> delegate = this.delegates.valueAt(i);
            if (delegate.matches(item, position)) {
                delegate.attach(mainActivity);
                delegate.convert(holder, item, position);
                return;
            }
        }

        throw new IllegalArgumentException("No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate getDelegate(int viewType) {
        // An unknown view type yields null from the sparse array.
        return this.delegates.get(viewType);
    }

    public int getDelegateCount() {
        return this.delegates.size();
    }
}
