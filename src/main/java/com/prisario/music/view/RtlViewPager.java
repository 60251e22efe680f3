/*
 * A ViewPager that, in a right-to-left locale, wraps its adapter in RtlPagerAdapter and its page
 * listeners in RtlOnPageChangeListener. In that locale getCurrentItem and setCurrentItem convert
 * positions through mirrorPosition, so callers use logical indexes while the superclass keeps the
 * mirrored ones. An RtlPageObserver is registered on the wrapped adapter while one is in use, and
 * is unregistered on detach or when the adapter changes. The saved state records the logical
 * position and whether the layout was right-to-left, so the page can be put back after the
 * direction changes.
 */
package com.prisario.music.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Locale;

import androidx.core.text.TextUtilsCompat;

/**
 * RTL-aware ViewPager.
 * <p>
 * In RTL mode, page 0 is on the right and the page indices get higher on the left.
 */
public class RtlViewPager extends ViewPager {

    /**
     * Set to true while the current item is changed without notifying listeners.
     */
    public boolean suppressNotification;

    /**
     * Observer registered on the current RtlPagerAdapter; null when none is registered.
     */
    public RtlPageObserver pageObserver;

    /**
     * When false, the pager stops intercepting touches; see onInterceptTouchEvent.
     */
    public boolean scrollEnabled = true;

    /**
     * Cache wrapped listeners for called unwrapped listener methods.
     */
    public final ArrayMap<OnPageChangeListener, OnPageChangeListener> wrappedListeners = new ArrayMap<>(1);

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves to an item in a ViewPager without notifying its listeners.
     * <p>
     * Use this to jump to an item ignoring any scroll animation requirements.
     *
     * @param viewPager ViewPager to jump to the item in.
     * @param position  Item to jump to.
     */
    public static void jumpToItem(RtlViewPager viewPager, int position) {
        // position is a logical index; it is mirrored on the way through setCurrentItem(item,
        // false).
        viewPager.setCurrentItemWithoutNotification(position);
    }

    /**
     * Determines if the system considers the current locale is RTL.
     *
     * @return {@code true} if the current locale is RTL, {@code false} otherwise.
     */
    public final boolean isRtl() {
        // The direction is read from the configuration on every call, so a locale change affects
        // all later position conversions.
        Locale locale = getContext().getResources().getConfiguration().locale;
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == LAYOUT_DIRECTION_RTL;
    }

    @Override
    public final void addOnPageChangeListener(OnPageChangeListener listener) {
        // Wrapping happens only in a right-to-left locale; otherwise the listener is registered as
        // given and not recorded in the map.
        if (isRtl()) {
            RtlOnPageChangeListener wrapped = new RtlOnPageChangeListener(this, listener);
            // The map links the caller's listener to its wrapper so removeOnPageChangeListener can
            // find the wrapper later.
            wrappedListeners.put(listener, wrapped);
            listener = wrapped;
        }
        super.addOnPageChangeListener(listener);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's own adapter rather than the wrapper; mirrorPosition takes its page
        // count from here.
        PagerAdapter adapter = super.getAdapter();
        if (adapter instanceof RtlPagerAdapter) {
            return ((RtlPagerAdapter) adapter).delegate;
        } else {
            return adapter;
        }
    }

    @Override
    public int getCurrentItem() {
        // mirrorPosition(p) = getAdapter().getCount() - p - 1. When getCount() is 5, internal item 4 is reported
        // as 0.
        return mirrorPosition(super.getCurrentItem());
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // super.getAdapter() is used so that the wrapper itself is seen, not the unwrapped
        // adapter.
        PagerAdapter adapter = super.getAdapter();
        // The null check skips registration when setAdapter already registered an observer.
        if (adapter instanceof RtlPagerAdapter && this.pageObserver == null) {
            RtlPagerAdapter rtlAdapter = (RtlPagerAdapter) adapter;
            this.pageObserver = new RtlPageObserver(rtlAdapter);
            adapter.registerDataSetObserver(this.pageObserver);
            int newCount = rtlAdapter.delegate.getCount();
            // If the page count changed since lastCount was recorded, the pager jumps to the
            // logical last page without notifying listeners. In a right-to-left locale that is
            // internal page 0: with 5 pages, logical 4 maps to 5 - 4 - 1 = 0.
            if (newCount != rtlAdapter.lastCount) {
                // Math.max keeps the target at 0 when getCount() is 0.
                int newPosition = Math.max(0, newCount - 1);
                jumpToItem(rtlAdapter.viewPager, newPosition);
                rtlAdapter.lastCount = newCount;
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        PagerAdapter adapter = super.getAdapter();
        if (adapter instanceof RtlPagerAdapter && this.pageObserver != null) {
            // Unregistering on detach stops the observer from holding onto the adapter while the
            // view is off screen; onAttachedToWindow registers it again.
            adapter.unregisterDataSetObserver(this.pageObserver);
            this.pageObserver = null;
        }
        // The superclass runs only after the observer has been cleaned up.
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only interception is turned off; onTouchEvent is not overridden.
        if (!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The state must be a SavedState written by onSaveInstanceState, or this cast throws.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.superState);
        // When the direction is unchanged, the internal page restored by the superclass is kept.
        // When it changed, the saved logical page is applied again under the new direction. For
        // example, logical 1 saved in a left-to-right locale becomes internal page 3 of 5 in a
        // right-to-left one.
        if (savedState.isRtl != isRtl()) {
            setCurrentItem(savedState.position, false);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // This is the logical position, because getCurrentItem is overridden to mirror it.
        int position = getCurrentItem();
        boolean isRtl = isRtl();
        SavedState savedState = new SavedState();
        savedState.superState = superState;
        savedState.position = position;
        savedState.isRtl = isRtl;
        return savedState;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter oldAdapter = super.getAdapter();
        // The old wrapper's observer is removed before the adapter is replaced, so it does not
        // keep watching a detached adapter.
        if (oldAdapter instanceof RtlPagerAdapter && this.pageObserver != null) {
            oldAdapter.unregisterDataSetObserver(this.pageObserver);
            this.pageObserver = null;
        }
        // A null adapter, or any adapter in a left-to-right locale, is passed to the superclass
        // unwrapped.
        final boolean needsWrapper = adapter != null && isRtl();
        if (needsWrapper) {
            RtlPagerAdapter rtlAdapter = new RtlPagerAdapter(this, adapter);
            // A new observer is registered only when none is held at this point.
            if (this.pageObserver == null) {
                this.pageObserver = new RtlPageObserver(rtlAdapter);
                rtlAdapter.registerDataSetObserver(this.pageObserver);
                int newCount = rtlAdapter.delegate.getCount();
                if (newCount != rtlAdapter.lastCount) {
                    jumpToItem(this, Math.max(0, newCount - 1));
                    rtlAdapter.lastCount = newCount;
                }
            }
            adapter = rtlAdapter;
        }
        // In a right-to-left locale the superclass receives the wrapper, not the caller's adapter.
        super.setAdapter(adapter);
        if (needsWrapper) {
            // Selects logical page 0 without notifying listeners; in a right-to-left locale with 5
            // pages this is internal page 4.
            setCurrentItemWithoutNotification(0);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Converts the logical index to the internal one before handing it to the superclass.
        super.setCurrentItem(mirrorPosition(item));
    }

    public void setEnableScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public final void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (isRtl()) {
            // Swaps in the wrapper recorded by addOnPageChangeListener and drops its map entry; in
            // a left-to-right locale the listener is removed as given.
            listener = wrappedListeners.remove(listener);
        }
        super.removeOnPageChangeListener(listener);
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        // Converts the logical index to the internal one; smoothScroll is passed through
        // unchanged.
        super.setCurrentItem(mirrorPosition(item), smoothScroll);
    }

    /**
     * Set current item without triggering {@link OnPageChangeListener} notifications.
     *
     * @param item item index to select
     */
    private void setCurrentItemWithoutNotification(int item) {
        // suppressNotification is true only for the length of this setCurrentItem call.
        this.suppressNotification = true;
        setCurrentItem(item, false);
        this.suppressNotification = false;
    }

    /**
     * Negative positions and left-to-right locales pass through unchanged, and with no adapter the
     * result is 0. Otherwise the index is reversed, so with 5 pages position 1 becomes 3. The
     * function is its own inverse, which is why both the getter and the setters use it.
     */
    public final int mirrorPosition(int position) {
        if (position < 0 || !isRtl()) {
            return position;
        }
        if (getAdapter() == null) {
            return 0;
        }
        return getAdapter().getCount() - position - 1;
    }

    /**
     * Holds the superclass state, the logical position and whether the layout was right-to-left.
     */
    public static class SavedState extends Object implements Parcelable {
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new SavedStateCreator();

        public Parcelable superState;
        public int position;
        public boolean isRtl;

        public SavedState() {
        }

        public SavedState(Parcel source, ClassLoader loader) {
            // A null class loader falls back to this class's loader for the nested superclass
            // state.
            this.superState = source.readParcelable(loader == null ? getClass().getClassLoader() : loader);
            this.position = source.readInt();
            // Fields are read back in the same order writeToParcel writes them: superState,
            // position, then isRtl as one byte.
            this.isRtl = source.readByte() != 0;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.superState, flags);
            dest.writeInt(this.position);
            // The boolean is stored as a byte, 1 for true and 0 for false.
            dest.writeByte((byte) (this.isRtl ? 1 : 0));
        }
    }

}
