/*
 * Immutable result that can cross component boundaries as a Parcelable. The parcel constructor
 * reads the fields in exactly the order writeToParcel writes them.
 */
package com.prisario.mediaplayer.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One subtitle found by a search: its file name, language, size in bytes and where to download
 * it. Equal when the download link is the same.
 */
public class SubtitleInfo implements Parcelable {

    private final String name;
    private final String language;
    private final long size;
    private final String downloadUrl;

    public SubtitleInfo(String name, String language, long size, String downloadUrl) {
        this.name = name;
        this.language = language;
        this.size = size;
        this.downloadUrl = downloadUrl;
    }

    /**
     * The order is name, language, size, downloadUrl, the same as writeToParcel. Changing one
     * order without the other puts values into the wrong fields.
     */
    protected SubtitleInfo(Parcel in) {
        name = in.readString();
        language = in.readString();
        size = in.readLong();
        downloadUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public long getSize() {
        return size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Name, language and size are ignored, so two results with the same link but different
        // names are equal. Two null links are also equal through Objects.equals.
        return o instanceof SubtitleInfo && Objects.equals(downloadUrl, ((SubtitleInfo) o).downloadUrl);
    }

    @Override
    public int hashCode() {
        // Hashes only the link so that it agrees with equals. A null link hashes to 0.
        return Objects.hashCode(downloadUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(language);
        dest.writeLong(size);
        dest.writeString(downloadUrl);
    }

    public static final Creator<SubtitleInfo> CREATOR = new Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel in) {
            return new SubtitleInfo(in);
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };
}
