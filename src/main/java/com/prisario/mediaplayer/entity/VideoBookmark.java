/*
 * Records a bookmark in a video by path, position, duration and creation time, and writes all five
 * fields to a Parcel; MediaParcelCreator with 6 restores it.
 */
package com.prisario.mediaplayer.entity;

import mediaparcel.MediaParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoBookmark implements Parcelable {
    public int id;
    public int position;
    public String path;
    public int duration;
    public long createTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoBookmark bookmark = (VideoBookmark) o;
        // id is left out, so two bookmarks with different ids but the same path, position,
        // duration and creation time count as equal.
        return this.position == bookmark.position
                && this.duration == bookmark.duration
                && this.createTime == bookmark.createTime
                && this.path.equals(bookmark.path);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first, then position, path, duration and createTime, and reading must follow
        // this order.
        dest.writeInt(this.id);
        dest.writeInt(this.position);
        dest.writeString(this.path);
        dest.writeInt(this.duration);
        dest.writeLong(this.createTime);
    }

    public static final Creator<VideoBookmark> CREATOR = new MediaParcelCreator(6);
}
