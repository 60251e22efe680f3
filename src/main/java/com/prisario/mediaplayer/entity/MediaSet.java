package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import mediaparcel.MediaParcelCreator;

/**
 * A group of items. Negative ids name the built-in sets (-1 songs, -2 recent play, -3 recent add,
 * -4 artist, -5 album, -6 folder, -8 genre, -11 most played, ...); ids above 0 are playlists,
 * 1 being the favourites. Artist, album, folder and genre sets carry their key in name.
 */
public class MediaSet implements Parcelable {
    public int id;
    public String name;
    public String description;
    public String path;
    public String artworkPath;
    public String albumNetPath;
    public long albumId;
    public int count;
    public int albumCount;
    public int mediaType;
    /** Whether the set has recent items; set by MediaDatabase.updateSetsEmptyFlag, not parcelled. */
    public boolean hasItems;
    /** True for a folder left out of the library scan. */
    public boolean hidden;
    /** Position of a playlist in the user's order. */
    public int sort;

    public MediaSet() {
    }

    /** The set of all songs (id -1). */
    public static MediaSet createDefault() {
        return new MediaSet(-1);
    }

    public MediaSet(int id) {
        this.id = id;
    }

    public MediaSet(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public MediaSet(int id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public MediaSet(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        path = in.readString();
        artworkPath = in.readString();
        albumNetPath = in.readString();
        albumId = in.readLong();
        count = in.readInt();
        albumCount = in.readInt();
        mediaType = in.readInt();
        hidden = in.readByte() != 0;
        sort = in.readInt();
    }

    /** Takes every field of the other set. */
    public void copyFrom(MediaSet other) {
        id = other.id;
        name = other.name;
        description = other.description;
        path = other.path;
        artworkPath = other.artworkPath;
        albumNetPath = other.albumNetPath;
        albumId = other.albumId;
        count = other.count;
        albumCount = other.albumCount;
        mediaType = other.mediaType;
        hasItems = other.hasItems;
        hidden = other.hidden;
        sort = other.sort;
    }

    /** Extra text telling the set apart from others with its name: its folder path, if any. */
    public String getExtraInfo() {
        return path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbumNetPath() {
        return albumNetPath;
    }

    public void setAlbumNetPath(String albumNetPath) {
        this.albumNetPath = albumNetPath;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * Number of items in the set.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Same as getCount().
     */
    public int getMusicCount() {
        return count;
    }

    /**
     * Same as setCount().
     */
    public void setMusicCount(int musicCount) {
        this.count = musicCount;
    }

    /**
     * Number of albums of an artist set.
     */
    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    /**
     * 0 for audio, 1 for video.
     */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean hasItems() {
        return hasItems;
    }

    public void setHasItems(boolean hasItems) {
        this.hasItems = hasItems;
    }

    /**
     * Same as getMediaType().
     */
    public int getType() {
        return mediaType;
    }

    /**
     * Same as setMediaType().
     */
    public void setType(int type) {
        this.mediaType = type;
    }

    /**
     * Sets are the same when id and name match, so a renamed set differs from its old state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaSet set = (MediaSet) o;
        return id == set.id && Objects.equals(name, set.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return "MediaSet{id=" + id + ", name='" + name + "', count=" + count + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(path);
        dest.writeString(artworkPath);
        dest.writeString(albumNetPath);
        dest.writeLong(albumId);
        dest.writeInt(count);
        dest.writeInt(albumCount);
        dest.writeInt(mediaType);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeInt(sort);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /** The set's cover picture: a file path (e.g. its first video). */
    public void setCoverPath(String coverPath) {
        artworkPath = coverPath;
    }

    public static final Creator<MediaSet> CREATOR = new MediaParcelCreator(3);
}
