/*
 * RecyclerView adapter that keeps its own copy of a list and hands view-type choice, layout lookup
 * and binding to an ItemViewDelegateManager. Delegates are registered with addItemViewDelegate
 * before the list is shown. getItemViewType asks the manager which delegate matches a row, and
 * onCreateViewHolder inflates that delegate's layout and wires the click listeners.
 * onBindViewHolder routes the item through the manager, which attaches the activity to the
 * delegate before it binds. Click and long-click events go to an optional OnItemClickListener.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseDelegateAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected BaseActivity activity;
    /**
     * The adapter owns this list: the constructor and setData copy entries into it rather than
     * keeping the caller's list, so later edits to that list do not reach the adapter unless
     * setData is called again.
     */
    protected List<T> data = new ArrayList<>();
    protected ItemViewDelegateManager delegateManager;
    protected OnItemClickListener itemClickListener;

    public BaseDelegateAdapter(BaseActivity activity, List<T> data) {
        this.activity = activity;
        this.data = new ArrayList<>();
        if (data != null && data.size() > 0) {
            this.data.addAll(data);
        }
        this.delegateManager = new ItemViewDelegateManager<T>();
    }

    /**
     * Each call gives the delegate the next view type number, starting at 0 for the first, and
     * returns this so calls can be chained.
     */
    public BaseDelegateAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        this.delegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    public void convert(CommonViewHolder holder, T item, int position) {
        // Uses the position handed to onBindViewHolder.
        this.delegateManager.convert(this.activity, holder, item, position);
    }

    /**
     * 是否为该类型的item设置点击监听
     */
    protected boolean isItemEnabled(int viewType) {
        // By default every view type gets both listeners; a subclass returns false for view types
        // that should stay unclickable.
        return true;
    }

    public int getItemCount() {
        return this.data == null ? 0 : this.data.size();
    }

    public int getItemViewType(int position) {
        if (!this.useDelegates()) {
            // With no delegates registered, every row falls back to the framework's single default
            // view type.
            return super.getItemViewType(position);
        } else {
            return this.delegateManager.getItemViewType(this.data.get(position), position);
        }
    }

    public void onBindViewHolder(CommonViewHolder holder, int position) {
        this.convert(holder, this.data.get(position), position);
    }

    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = this.delegateManager.getDelegate(viewType).getLayoutId();
        CommonViewHolder holder = CommonViewHolder.create(this.activity, parent, layoutId);
        this.onViewHolderCreated(holder, holder.getView());
        this.setItemListeners(parent, holder, viewType);
        return holder;
    }

    public void onViewHolderCreated(CommonViewHolder holder, View itemView) {
    }

    /**
     * Clearing first means a null or empty list leaves the adapter empty; notifyDataSetChanged
     * then rebinds every row.
     */
    public void setData(List<T> list) {
        this.data.clear();
        if (list != null && list.size() > 0) {
            this.data.addAll(list);
        }

        this.notifyDataSetChanged();
    }

    protected void setItemListeners(ViewGroup parent, final CommonViewHolder holder, int viewType) {
        if (!this.isItemEnabled(viewType)) {
            return;
        }

        // Listeners are set once per holder, when it is created. The position is read at click
        // time, so it follows rows that were moved or rebound since. The listener field is checked
        // on each click, so it may be assigned after holders exist.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (BaseDelegateAdapter.this.itemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    BaseDelegateAdapter.this.itemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        holder.getView().setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (BaseDelegateAdapter.this.itemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    return BaseDelegateAdapter.this.itemClickListener.onItemLongClick(v, holder, position);
                } else {
                    return false;
                }
            }
        });
    }

    protected boolean useDelegates() {
        return this.delegateManager.getDelegateCount() > 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
