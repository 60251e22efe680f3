/*
 * Holds one search record and writes its type, keyword and time to a Parcel as an int, a string
 * and a long, in that order; MediaParcelCreator with 4 rebuilds it.
 */
package com.prisario.mediaplayer.entity;

import mediaparcel.MediaParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchInfo implements Parcelable {
    public int type;
    public String keyword;
    public long searchTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.keyword);
        dest.writeLong(this.searchTime);
    }

    public static final Creator<SearchInfo> CREATOR = new MediaParcelCreator(4);
}
