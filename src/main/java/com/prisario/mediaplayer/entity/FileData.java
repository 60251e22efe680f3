/*
 * Describes a file or folder entry with a path, a title, flags and a list of children, and can be
 * stored through Java serialization or a Parcel. Equality and hashing cover every field, and
 * MediaParcelCreator built with 1 reads the Parcel form back.
 */
package com.prisario.mediaplayer.entity;

import mediaparcel.MediaParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class FileData implements Serializable, Parcelable {
    public String path;
    public boolean isFolder;
    public boolean isHidden;
    public String title;
    public ArrayList children;
    public boolean visible;

    public FileData() {
        // New entries are visible by default; the skipDefaults constructor leaves visible false.
        visible = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileData fileData = (FileData) o;
        // Objects.equals lets path, title and children be null on either side; children are
        // compared as lists, so order matters.
        return isFolder == fileData.isFolder
                && isHidden == fileData.isHidden
                && visible == fileData.visible
                && Objects.equals(path, fileData.path)
                && Objects.equals(title, fileData.title)
                && Objects.equals(children, fileData.children);
    }


    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal entries get equal hashes.
        return Objects.hash(path, isFolder, isHidden, title, children, visible);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeByte((byte) (this.isFolder ? 1 : 0));
        dest.writeByte((byte) (this.isHidden ? 1 : 0));
        dest.writeString(this.title);
        // children sits between title and visible, and this write order fixes the order for
        // reading.
        dest.writeTypedList(this.children);
        dest.writeByte((byte) (this.visible ? 1 : 0));
    }

    // Leaves every field at its Java default.
    public FileData(int skipDefaults) {}

    public static final Creator<FileData> CREATOR = new MediaParcelCreator(1);
}
