package com.prisario.music.model.image.artwork;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to pick or change artwork, for one track (type 0) or a media set (type 1).
 */
public abstract class ArtworkRequest implements Parcelable {

    /**
     * Whether the chosen artwork is saved; a request that is not persistent only reports the
     * choice. True unless changed.
     */
    public boolean persistent = true;

    public ArtworkRequest() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public ArtworkRequest(Parcel in) {
        persistent = in.readByte() != 0;
    }

    /**
     * 0 for a track, 1 for a media set.
     */
    public abstract int getType();

    /**
     * Search words for finding the artwork online.
     */
    public abstract String getTitle();

    /**
     * The current artwork path.
     */
    public abstract String getPath();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (persistent ? 1 : 0));
    }
}
