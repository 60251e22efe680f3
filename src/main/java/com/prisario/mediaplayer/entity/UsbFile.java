package com.prisario.mediaplayer.entity;

import mediaparcel.MediaParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class UsbFile implements Parcelable {
    public String path;
    public String name;
    public String parentPath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as path, name, parentPath, and must be read back in that order. Any of
        // them may be null.
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.parentPath);
    }

    public static final Creator<UsbFile> CREATOR = new MediaParcelCreator(5);
}
