/*
 * Holds one watched entry as public fields and flattens it into an Android Parcel. Two entries are
 * equal when their path values are equal, and two null paths count as equal. hashCode uses the
 * same field and gives 0 for a null path.
 */
package com.prisario.video.entity;

import parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class WatchItem implements Parcelable {

    public int id;
    public String title;
    public String path;
    public long watchDate;

    public WatchItem() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WatchItem that = (WatchItem) o;
        return Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A reader of this Parcel must follow this same field order: id, title, path, watchDate.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeLong(this.watchDate);
    }

    public static final Parcelable.Creator<WatchItem> CREATOR = new ParcelableCreator(26);
}
