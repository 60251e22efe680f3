/*
 * Artwork request for a single MediaItem; its title and artwork path come from that item, and
 * getType reports 0. When parceled, the superclass state is written first and the item after it,
 * and the Parcel constructor reads them back in that same order.
 */
package com.prisario.music.model.image.artwork;

import parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.mediaplayer.entity.MediaItem;

public class MusicArtworkRequest extends ArtworkRequest {

    public static final Parcelable.Creator<MusicArtworkRequest> CREATOR = new ParcelableCreator(28);
    public final MediaItem mediaItem;

    public MusicArtworkRequest(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MusicArtworkRequest(Parcel in) {
        // The read order mirrors writeToParcel: superclass fields first, then the MediaItem.
        super(in);
        mediaItem = in.readParcelable(MediaItem.class.getClassLoader());
    }

    @Override
    public final int getType() {
        // Type 0 marks a single-item request; MusicSetArtworkRequest returns 1.
        return 0;
    }

    @Override
    public final String getTitle() {
        MediaItem mediaItem = this.mediaItem;
        // Example: title "Song" and artist "Band" give "Song Album cover Band".
        return mediaItem.title + " " + "Album cover" + " " + mediaItem.artist;
    }

    @Override
    public final String getPath() {
        return mediaItem.artworkPath;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mediaItem, flags);
    }
}
