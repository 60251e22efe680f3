package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The artwork target handed to the artwork dialog and the cover search: one song (type 0) or one
 * media set (type 1: an album -5, artist -4, genre -8 or a playlist). The artwork is stored under
 * the set id and the name (album, artist, genre or list name); id 0 means no artwork row exists
 * yet for that name.
 */
public class AlbumData implements Parcelable {
    public int type;
    public int id;
    public int setId;
    public String name;
    public String originalName;
    public String path;
    /** The set id the artwork row is stored under. */
    public int mode;
    public boolean applyAll;
    public String artworkPath;
    public long albumId;
    public String albumName;
    public String artist;

    /** A song: the artwork is the one of its album. */
    public AlbumData(MediaItem item) {
        type = 0;
        setId = -5;
        name = item.getAlbum();
        originalName = item.getAlbum();
        albumName = item.getAlbum();
        albumId = item.getAlbumId();
        artist = item.getArtist();
        artworkPath = item.artworkPath;
        mode = setId;
    }

    /** A media set, keyed by its id and name. */
    public AlbumData(MediaSet set) {
        type = 1;
        setId = set.getId();
        name = set.getName();
        originalName = set.getName();
        albumName = set.getName();
        albumId = set.getAlbumId();
        artworkPath = set.artworkPath;
        mode = setId;
    }

    protected AlbumData(Parcel in) {
        type = in.readInt();
        id = in.readInt();
        setId = in.readInt();
        name = in.readString();
        originalName = in.readString();
        path = in.readString();
        mode = in.readInt();
        applyAll = in.readByte() != 0;
        artworkPath = in.readString();
        albumId = in.readLong();
        albumName = in.readString();
        artist = in.readString();
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getSetId() {
        return setId;
    }

    public String getName() {
        return name;
    }

    public String getOriginalName() {
        return originalName;
    }

    /** The new artwork path to store, or null to reset the artwork. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The artwork path in use before the change. */
    public String getArtworkPath() {
        return artworkPath;
    }

    public String getArtPath() {
        return path;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbum() {
        return albumName;
    }

    public String getArtist() {
        return artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeInt(setId);
        dest.writeString(name);
        dest.writeString(originalName);
        dest.writeString(path);
        dest.writeInt(mode);
        dest.writeByte((byte) (applyAll ? 1 : 0));
        dest.writeString(artworkPath);
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(artist);
    }

    public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel in) {
            return new AlbumData(in);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };
}
