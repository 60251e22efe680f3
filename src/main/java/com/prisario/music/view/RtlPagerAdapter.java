package com.prisario.music.view;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps an RtlViewPager's adapter in RTL: page p of the pager is page count - p - 1 of the
 * delegate, so page 0 sits on the right. Changes of the delegate are passed on to the pager.
 */
public class RtlPagerAdapter extends PagerAdapter {
    public final RtlViewPager viewPager;
    public final PagerAdapter delegate;
    /**
     * The delegate's count when last checked, so a change of count can move the pager.
     */
    public int lastCount;

    public RtlPagerAdapter(RtlViewPager viewPager, PagerAdapter delegate) {
        this.viewPager = viewPager;
        this.delegate = delegate;
        this.lastCount = delegate.getCount();
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                RtlPagerAdapter.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                onChanged();
            }
        });
    }

    private int mirror(int position) {
        return getCount() - position - 1;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        int position = delegate.getItemPosition(object);
        // POSITION_UNCHANGED and POSITION_NONE are negative and pass through.
        return position < 0 ? position : mirror(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return delegate.getPageTitle(mirror(position));
    }

    @Override
    public float getPageWidth(int position) {
        return delegate.getPageWidth(mirror(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return delegate.instantiateItem(container, mirror(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        delegate.destroyItem(container, mirror(position), object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        delegate.setPrimaryItem(container, mirror(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        delegate.restoreState(state, loader);
    }

    @Override
    public void notifyDataSetChanged() {
        delegate.notifyDataSetChanged();
    }
}
