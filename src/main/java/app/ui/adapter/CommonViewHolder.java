/*
 * Row holder for the delegate adapters: create inflates a layout resource and wraps its root view,
 * which getView returns for click wiring and view lookups.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private View view;
    private SparseArray<View> views;

    public CommonViewHolder(Context context, View view) {
        super(view);
        this.view = view;
        this.views = new SparseArray<>();
    }

    public static CommonViewHolder create(Context context, ViewGroup parent, int layoutID) {
        // attachToRoot is false, so the parent's layout params apply while RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(context).inflate(layoutID, parent, false);
        return new CommonViewHolder(context, view);
    }

    public View getView() {
        return this.view;
    }
}
