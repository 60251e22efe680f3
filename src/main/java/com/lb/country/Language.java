/*
 * Holds a language code and display name and sends them through a Parcel; identity depends on the
 * code alone.
 */
package com.lb.country;

import android.os.Parcel;
import android.os.Parcelable;

import fileparcel.ParcelCreator;

public class Language implements Parcelable {
    public String code;
    public String name;

    public String getName() {
        return name;
    }

    /**
     * Only code decides equality: two instances with code "en" but different names are equal, two
     * with null codes are equal, and a subclass instance never equals this class because getClass
     * must match.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Language language = (Language) o;

        return code != null ? code.equals(language.code) : language.code == null;
    }

    @Override
    public final int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Name then code; a reader must use the same order.
        dest.writeString(this.name);
        dest.writeString(this.code);
    }

    public static final Creator<Language> CREATOR = new ParcelCreator(4);
}
