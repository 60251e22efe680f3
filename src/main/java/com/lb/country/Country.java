/*
 * Plain data holder for a country's code, dial code, name, region and sort-related text, sent
 * between components as a Parcelable.
 */
package com.lb.country;

import android.os.Parcel;
import android.os.Parcelable;

import fileparcel.ParcelCreator;

public class Country implements Parcelable {
    public String code;
    public String dialCode;
    public String name;
    // 区域，如岛屿
    public String region;
    public String pinyin;
    public String sortKey;
    public String firstLetter;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Written in this fixed order rather than declaration order; the reading side of a
        // Parcelable must read the strings back in exactly this sequence.
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.dialCode);
        dest.writeString(this.pinyin);
        dest.writeString(this.firstLetter);
        dest.writeString(this.sortKey);
        dest.writeString(this.region);
    }

    public static final Creator<Country> CREATOR = new ParcelCreator(3);
}
