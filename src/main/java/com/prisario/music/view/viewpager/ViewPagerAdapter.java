package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter of view holders: a page is a holder made by createHolder and filled by
 * bindHolder; a page whose data changed (hasChanged) is rebuilt on notifyDataSetChanged.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    private final List<ViewHolder> holders = new ArrayList<>();

    public abstract ViewHolder createHolder(int type);

    public abstract void bindHolder(ViewHolder holder);

    public abstract boolean hasChanged(ViewHolder holder);

    /** The holders of the pages alive now. */
    public List<ViewHolder> getHolders() {
        return holders;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewHolder holder = createHolder(0);
        holder.position = position;
        holders.add(holder);
        bindHolder(holder);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        holders.remove(holder);
        container.removeView(holder.itemView);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        return holder.position < getCount() && !hasChanged(holder) ? holder.position : POSITION_NONE;
    }

    /** One page's view and its position. */
    public static class ViewHolder {
        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }
}
