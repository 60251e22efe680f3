/*
 * Holds one download record as public fields and lets it cross component or process boundaries as
 * an Android Parcel. Identity rests on the url alone: equals and hashCode ignore every other
 * field. Two records with the same url therefore count as the same download in lists and hash
 * sets, and two null urls also match.
 */
package com.prisario.video.entity;

import parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class DownloadFile implements Parcelable {

    public int id;
    public String title;
    public String url;
    public String savePath;
    public long downloadDate;
    public int downloadState;
    public long totalSize;
    public long downloadedSize;
    public int fileFlag;
    public int downloadType;


    public DownloadFile() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadFile that = (DownloadFile) o;
        return Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url);
    }

    @Override
    public String toString() {
        return "DownloadFile{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", savePath='" + savePath + '\'' +
                ", downloadDate=" + downloadDate +
                ", downloadState=" + downloadState +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all ten fields in a fixed order that differs from the declaration order, with url
     * before title and downloadType before the two sizes. Whatever reads the Parcel back must
     * consume the fields in exactly this sequence, or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.savePath);
        dest.writeLong(this.downloadDate);
        dest.writeInt(this.downloadState);
        dest.writeInt(this.downloadType);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.downloadedSize);
        dest.writeInt(this.fileFlag);
    }

    public static final Parcelable.Creator<DownloadFile> CREATOR = new ParcelableCreator(25);
}
