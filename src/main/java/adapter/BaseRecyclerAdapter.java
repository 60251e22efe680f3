package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose subclasses only give the number of data rows, make a holder and
 * bind it.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    /** The holder type every row of such an adapter uses. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The number of data rows. */
    public abstract int getDataCount();

    public abstract BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemHolder(BaseViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    /**
     * Data rows are of type 1. Subclasses give their own rows other types and fall back to this
     * one (VideoFolderFragment2 uses 0 for its top row and 2 for grid cells).
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }
}
