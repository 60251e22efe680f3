/*
 * Rebuilds RtlViewPager.SavedState from a parcel. The form without a class loader passes null to
 * the state's constructor, and newArray gives typed arrays for parceled lists.
 */
package com.prisario.music.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of RtlViewPager's saved state.
 */
public class SavedStateCreator implements Parcelable.ClassLoaderCreator<RtlViewPager.SavedState> {

    @Override
    public RtlViewPager.SavedState createFromParcel(Parcel source, ClassLoader loader) {
        return new RtlViewPager.SavedState(source, loader);
    }

    @Override
    public RtlViewPager.SavedState createFromParcel(Parcel source) {
        return new RtlViewPager.SavedState(source, null);
    }

    @Override
    public RtlViewPager.SavedState[] newArray(int size) {
        return new RtlViewPager.SavedState[size];
    }
}
