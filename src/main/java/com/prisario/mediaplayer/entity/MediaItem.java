package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import taskdata.PathTaskData;
import android.text.TextUtils;

import mediaparcel.MediaParcelCreator;

/**
 * One song or video. mediaType 0 is audio and 1 is video. Ids above 0 come from the media store
 * and name the item alone; items with no such id (-6 file browser, -7 URL, ...) are told apart by
 * their path as well.
 */
public class MediaItem implements Parcelable, PathTaskData {
    public int id;
    public int localId;
    public int originalId;
    public String path;
    public String title;
    public String artist;
    public String album;
    public long albumId;
    public String albumNetPath;
    public String artworkPath;
    public String genre;
    public int year;
    public int track;
    public int duration;
    public long size;
    public long dateModified;
    public long dateTaken;
    public int width;
    public int height;
    public int mediaType;
    /** 1 while the item shows in the library (a new item does), 0 once removed from it. */
    public int state = 1;
    public boolean ringtone;
    public boolean favorite;
    public String sourcePath;
    public String lyricPath;
    public int lrcOffset;
    public int lrcPosition;
    public int lrcMargin;
    public int subtitleOffset;
    public long playTime;
    public long recentPlayTime;
    public int rememberTime;
    public int showState;
    /** When the file was deleted, see setDeleteTime. */
    public long deleteTime;
    /** Where a file task moves the file (hide, unhide, move), or the new name of a rename. */
    public String hiddenPath;
    /** True for items hidden by an earlier version of the app. */
    public boolean oldHidden;
    /** True for items read from the private folder's list. */
    public boolean hidden;
    /** True for items found through the storage access framework (their path is a content URI). */
    public boolean fromDocument;
    public String coverPath;
    public String thumbnailPath;
    /** The content URI of the document folder holding the item; not stored. */
    public String parentUri;
    /**
     * The id of the list the item was picked from; not stored.
     */
    public int listId;
    /**
     * False once the player failed on the item; not stored.
     */
    public boolean playable = true;
    /** The name of the folder holding the file; not stored. */
    public String folderName;
    /** The id of that folder (the hash of its name); not stored. */
    public int folderId;

    public MediaItem() {
    }

    /** An item known only by its database id. */
    public MediaItem(int id) {
        this.id = id;
    }

    /**
     * Copies every field of the given item.
     */
    public MediaItem(MediaItem other) {
        copyFrom(other);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public MediaItem(Parcel in) {
        id = in.readInt();
        localId = in.readInt();
        originalId = in.readInt();
        path = in.readString();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        albumId = in.readLong();
        albumNetPath = in.readString();
        artworkPath = in.readString();
        genre = in.readString();
        year = in.readInt();
        track = in.readInt();
        duration = in.readInt();
        size = in.readLong();
        dateModified = in.readLong();
        dateTaken = in.readLong();
        width = in.readInt();
        height = in.readInt();
        mediaType = in.readInt();
        state = in.readInt();
        ringtone = in.readByte() != 0;
        favorite = in.readByte() != 0;
        sourcePath = in.readString();
        lyricPath = in.readString();
        lrcOffset = in.readInt();
        lrcPosition = in.readInt();
        lrcMargin = in.readInt();
        subtitleOffset = in.readInt();
        playTime = in.readLong();
        recentPlayTime = in.readLong();
        rememberTime = in.readInt();
        showState = in.readInt();
        hiddenPath = in.readString();
        oldHidden = in.readByte() != 0;
        hidden = in.readByte() != 0;
        fromDocument = in.readByte() != 0;
        coverPath = in.readString();
        thumbnailPath = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getOriginalId() {
        return originalId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumNetPath() {
        return albumNetPath;
    }

    public void setAlbumNetPath(String albumNetPath) {
        this.albumNetPath = albumNetPath;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Same as getGenre().
     */
    public String getGenres() {
        return genre;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    /**
     * Duration in milliseconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Last change of the file, in milliseconds.
     */
    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    /**
     * The item's date: its file's modification time, as set by the scanners.
     */
    public long getDate() {
        return dateModified;
    }

    /**
     * Same as getDate().
     */
    public long getDateAdded() {
        return dateModified;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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

    /**
     * Same as getMediaType().
     */
    public int getType() {
        return mediaType;
    }

    public boolean isAudio() {
        return mediaType == 0;
    }

    public boolean isVideo() {
        return mediaType == 1;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** When the item's file was deleted (state 2), in milliseconds; kept in memory only. */
    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public boolean isRingtone() {
        return ringtone;
    }

    public void setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    /**
     * Same as getLyricPath().
     */
    public String getLrcPath() {
        return lyricPath;
    }

    /**
     * Same as setLyricPath().
     */
    public void setLrcPath(String lrcPath) {
        this.lyricPath = lrcPath;
    }

    /**
     * Same as getLyricPath().
     */
    public String getLrc() {
        return lyricPath;
    }

    public int getLrcOffset() {
        return lrcOffset;
    }

    public int getLrcPosition() {
        return lrcPosition;
    }

    public int getLrcMargin() {
        return lrcMargin;
    }

    /**
     * Same as getLyricPath(): a video's subtitle file is its lyric path, the one the database
     * keeps and the subtitle search and download set.
     */
    public String getSubtitlePath() {
        return lyricPath;
    }

    /**
     * Same as setLyricPath().
     */
    public void setSubtitlePath(String subtitlePath) {
        this.lyricPath = subtitlePath;
    }

    public int getSubtitleOffset() {
        return subtitleOffset;
    }

    public void setSubtitleOffset(int subtitleOffset) {
        this.subtitleOffset = subtitleOffset;
    }

    public long getPlayTime() {
        return playTime;
    }

    public int getStartTime() {
        return rememberTime;
    }

    public long getRecentPlayTime() {
        return recentPlayTime;
    }

    public void setRecentPlayTime(long recentPlayTime) {
        this.recentPlayTime = recentPlayTime;
    }

    public int getRememberTime() {
        return rememberTime;
    }

    public void setRememberTime(int rememberTime) {
        this.rememberTime = rememberTime;
    }

    public int getShowState() {
        return showState;
    }

    /**
     * Same as getShowState().
     */
    public int getShow() {
        return showState;
    }

    /**
     * Copies every field of the given item into this one.
     */
    public void copyFrom(MediaItem other) {
        id = other.id;
        localId = other.localId;
        originalId = other.originalId;
        path = other.path;
        title = other.title;
        artist = other.artist;
        album = other.album;
        albumId = other.albumId;
        albumNetPath = other.albumNetPath;
        artworkPath = other.artworkPath;
        genre = other.genre;
        year = other.year;
        track = other.track;
        duration = other.duration;
        size = other.size;
        dateModified = other.dateModified;
        dateTaken = other.dateTaken;
        width = other.width;
        height = other.height;
        mediaType = other.mediaType;
        state = other.state;
        ringtone = other.ringtone;
        favorite = other.favorite;
        sourcePath = other.sourcePath;
        lyricPath = other.lyricPath;
        lrcOffset = other.lrcOffset;
        lrcPosition = other.lrcPosition;
        lrcMargin = other.lrcMargin;
        subtitleOffset = other.subtitleOffset;
        playTime = other.playTime;
        recentPlayTime = other.recentPlayTime;
        rememberTime = other.rememberTime;
        showState = other.showState;
        hiddenPath = other.hiddenPath;
        oldHidden = other.oldHidden;
        hidden = other.hidden;
        fromDocument = other.fromDocument;
        coverPath = other.coverPath;
        thumbnailPath = other.thumbnailPath;
    }

    /**
     * A placeholder for an empty queue: no id, an empty path (never null, callers make Files of
     * it), of the given media type.
     */
    public static MediaItem createDefault(int mediaType) {
        MediaItem item = new MediaItem();
        item.id = -1;
        item.path = "";
        item.mediaType = mediaType;
        return item;
    }

    public static MediaItem createEmpty(int mediaType) {
        return createDefault(mediaType);
    }

    public MediaItem copy() {
        return new MediaItem(this);
    }

    public MediaItem duplicate() {
        return new MediaItem(this);
    }

    public String getAlbumArt() {
        return artworkPath;
    }

    public void setAlbumArt(String albumArt) {
        this.artworkPath = albumArt;
    }

    /**
     * Same as getRecentPlayTime().
     */
    public long getLastPlayTime() {
        return recentPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.recentPlayTime = lastPlayTime;
    }

    /**
     * Where playback was left, the remembered time.
     */
    public int getPlayPosition() {
        return rememberTime;
    }

    /**
     * Where playback starts: the remembered time.
     */
    public int getStartPosition() {
        return rememberTime;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    /**
     * The player the item belongs to: 0 music, 1 video, as getMediaType().
     */
    public int getMode() {
        return mediaType;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    /**
     * Whether the item is hidden from lists by the filter settings (state 0).
     */
    public boolean isFiltered() {
        return state == 0;
    }

    /**
     * The key of the item in the play queue: the id, or the path for an item without one.
     */
    public String getQueueKey() {
        return id > 0 ? String.valueOf(id) : path;
    }

    /**
     * Played from the network (a URL) rather than from a file.
     */
    public boolean isStreamMedia() {
        return path != null && path.contains("://") && !path.startsWith("file://")
                && !path.startsWith("content://");
    }

    public boolean isRemote() {
        return isStreamMedia();
    }

    public boolean isLocalFile() {
        return !isStreamMedia();
    }

    /**
     * Subtitles can be loaded for local videos only.
     */
    public boolean isSubtitleSupported() {
        return isVideo() && isLocalFile();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaItem item = (MediaItem) o;
        return id == item.id && (id > 0 || TextUtils.equals(path, item.path));
    }

    @Override
    public int hashCode() {
        return id > 0 || path == null ? id : 31 * id + path.hashCode();
    }

    @Override
    public String toString() {
        return "MediaItem{id=" + id + ", path='" + path + "', title='" + title + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(localId);
        dest.writeInt(originalId);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeString(albumNetPath);
        dest.writeString(artworkPath);
        dest.writeString(genre);
        dest.writeInt(year);
        dest.writeInt(track);
        dest.writeInt(duration);
        dest.writeLong(size);
        dest.writeLong(dateModified);
        dest.writeLong(dateTaken);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(mediaType);
        dest.writeInt(state);
        dest.writeByte((byte) (ringtone ? 1 : 0));
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeString(sourcePath);
        dest.writeString(lyricPath);
        dest.writeInt(lrcOffset);
        dest.writeInt(lrcPosition);
        dest.writeInt(lrcMargin);
        dest.writeInt(subtitleOffset);
        dest.writeLong(playTime);
        dest.writeLong(recentPlayTime);
        dest.writeInt(rememberTime);
        dest.writeInt(showState);
        dest.writeString(hiddenPath);
        dest.writeByte((byte) (oldHidden ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (fromDocument ? 1 : 0));
        dest.writeString(coverPath);
        dest.writeString(thumbnailPath);
    }

    public void setHiddenPath(String hiddenPath) {
        this.hiddenPath = hiddenPath;
    }

    @Override
    public String getNewPath() {
        return hiddenPath;
    }

    @Override
    public void setNewPath(String newPath) {
        hiddenPath = newPath;
    }

    /** True for an item the user hid from the library. */
    public boolean isHidden() {
        return hidden;
    }

    /** True for an item whose tags cannot be edited: a stream or an item not in the library. */
    public boolean isReadOnly() {
        return id == -1 || isStreamMedia();
    }

    /** True for an item that cannot go into the favourites: a stream or an item not in the library. */
    public boolean isFavoriteUnsupported() {
        return id == -1 || isStreamMedia();
    }

    public boolean isOldHidden() {
        return oldHidden;
    }

    public void setOldHidden(boolean oldHidden) {
        this.oldHidden = oldHidden;
    }

    public void setHiddenFlag(boolean hidden) {
        this.hidden = hidden;
    }

    public void setParentUri(String parentUri) {
        this.parentUri = parentUri;
    }

    public void setFromDocument(boolean fromDocument) {
        this.fromDocument = fromDocument;
    }

    /** Items found through the storage access framework carry their display name as title. */
    public boolean hasFileName() {
        return fromDocument;
    }

    public String getFileName() {
        return title;
    }

    public boolean isContentUri() {
        return path != null && path.startsWith("content://");
    }

    public String getContentUri() {
        return isContentUri() ? path : null;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /** The remembered playback position, in milliseconds. */
    public int getPosition() {
        return rememberTime;
    }

    public int getResumePosition() {
        return rememberTime;
    }

    public int getStatus() {
        return state;
    }

    public void setStatus(int status) {
        state = status;
    }

    /** True for a real item, false for the placeholder of createEmpty. */
    public boolean isValid() {
        return !isEmpty();
    }

    /** True for the placeholder of createEmpty. */
    public boolean isEmpty() {
        return id == -1 && TextUtils.isEmpty(path);
    }

    /** Takes the subtitle choice (file and offset) of the given item. */
    public void copySubtitle(MediaItem other) {
        lyricPath = other.lyricPath;
        subtitleOffset = other.subtitleOffset;
    }

    public static final Creator<MediaItem> CREATOR = new MediaParcelCreator(2);
}
