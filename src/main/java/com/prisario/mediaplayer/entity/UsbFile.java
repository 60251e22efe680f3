package com.prisario.mediaplayer.entity;

import mediaparcel.MediaParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class UsbFile implements Parcelable {
    public String path;
    public String name;
    public String parentPath;
    /** The storage access tree URI granted for the drive; empty when there is none. */
    public String uri;

    /** The USB folder at path, reached through the granted tree URI. */
    public static UsbFile create(String path, String uri) {
        UsbFile file = new UsbFile();
        file.path = path;
        file.uri = uri;
        return file;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as path, name, parentPath, uri, and must be read back in that order. Any
        // of them may be null.
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.parentPath);
        dest.writeString(this.uri);
    }

    public static final Creator<UsbFile> CREATOR = new MediaParcelCreator(5);
}
