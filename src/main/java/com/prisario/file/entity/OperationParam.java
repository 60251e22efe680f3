/*
 * Carries three settings for a file operation and writes them into a Parcel; the shared
 * ParcelCreator built with 1 handles reading them back.
 */
package com.prisario.file.entity;

import android.os.Parcel;
import android.os.Parcelable;

import fileparcel.ParcelCreator;

public class OperationParam implements Parcelable {
    public boolean keepSource;
    public boolean isDirectory;
    public int position;

    /**
     * A new param holds position -1 rather than the int default 0, which the skipDefaults
     * constructor leaves in place.
     */
    public OperationParam() {
        position = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as single bytes, 1 or 0, then the int position, and a reader must take
        // them in this order.
        dest.writeByte((byte) (this.keepSource ? 1 : 0));
        dest.writeByte((byte) (this.isDirectory ? 1 : 0));
        dest.writeInt(this.position);
    }

    // Leaves every field at its Java default.
    public OperationParam(int skipDefaults) {}

    public static final Creator<OperationParam> CREATOR = new ParcelCreator(1);
}
