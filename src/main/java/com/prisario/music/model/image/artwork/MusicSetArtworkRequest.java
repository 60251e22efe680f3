/*
 * Artwork request for a MediaSet, parceled like the single-item request, with the set written
 * after the superclass state and getType returning 1. The title depends on the set id. Set -6 uses
 * only the last path element of its name. Other negative ids append " Album cover", and
 * non-negative ids use the name unchanged.
 */
package com.prisario.music.model.image.artwork;

import parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;

public class MusicSetArtworkRequest extends ArtworkRequest {

    public static final Parcelable.Creator<MusicSetArtworkRequest> CREATOR = new ParcelableCreator(29);
    public final MediaSet mediaSet;

    public boolean enabled;
    public boolean autoRefresh;

    public MusicSetArtworkRequest(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        // Both constructors set enabled to true. Neither enabled nor autoRefresh is written to the
        // parcel, so a request read back from a Parcel always has enabled true and autoRefresh
        // false.
        enabled = true;
    }

    public MusicSetArtworkRequest(Parcel in) {
        super(in);
        mediaSet = in.readParcelable(MediaSet.class.getClassLoader());
        enabled = true;
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final String getTitle() {
        StringBuilder title = new StringBuilder();
        MediaSet mediaSet = this.mediaSet;
        // Set -6 holds a file path as its name; only the file name is used
        if (mediaSet.id == -6) {
            title.append(new File(mediaSet.name).getName());
        } else {
            title.append(mediaSet.name);
        }
        // Example: id -2 with name "Rock" gives "Rock Album cover"; id -6 with name "/music/Songs"
        // gives "Songs"; id 7 with name "Rock" gives "Rock".
        if (mediaSet.id != -6 && mediaSet.id < 0) {
            title.append(" ");
            title.append("Album cover");
        }
        return title.toString();
    }

    @Override
    public final String getPath() {
        return mediaSet.artworkPath;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mediaSet, flags);
    }
}
