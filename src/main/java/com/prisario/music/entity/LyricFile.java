package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Locale;

/**
 * A lyric or subtitle file (or, in the file browser, a folder). Type 0 is a lyric file (.lrc or
 * .txt), 1 a subtitle file. The depth is the distance from the browser's root: 1 for a storage
 * volume, more for folders and files below it.
 */
public class LyricFile implements Parcelable {
    private String path;
    private String name;
    private final int type;
    private final int depth;
    private final boolean directory;
    private final boolean sdCard;

    public LyricFile(String path, int depth, boolean directory, boolean sdCard) {
        this.path = path;
        this.name = path == null ? null : new File(path).getName();
        this.type = typeOf(path);
        this.depth = depth;
        this.directory = directory;
        this.sdCard = sdCard;
    }

    /** A file found by a search, outside the browser. */
    public LyricFile(File file) {
        this(file.getAbsolutePath(), 0, file.isDirectory(), false);
    }

    protected LyricFile(Parcel in) {
        path = in.readString();
        name = in.readString();
        type = in.readInt();
        depth = in.readInt();
        directory = in.readByte() != 0;
        sdCard = in.readByte() != 0;
    }

    /** 0 for a lyric file (.lrc, .txt) or a folder, 1 for a subtitle file. */
    public static int typeOf(String path) {
        if (path == null) {
            return 0;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".lrc") || lower.endsWith(".txt") || new File(path).isDirectory() ? 0 : 1;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /** The folder holding the file. */
    public String getDirectory() {
        return new File(path).getParent();
    }

    /** Takes the new name after the file was renamed. */
    public void setName(String name) {
        this.name = name;
    }

    /** Takes the new path after the file was renamed. */
    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return name;
    }

    /** The folder the file is in, shown under its name. */
    public String getSummary() {
        return path == null ? null : new File(path).getParent();
    }

    public int getType() {
        return type;
    }

    /** The kind of file its extension names: the same value as {@link #getType()}. */
    public int getExtension() {
        return type;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isDirectory() {
        return directory;
    }

    /** True for the root folder of a removable storage volume. */
    public boolean isSdCard() {
        return sdCard;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(depth);
        dest.writeByte((byte) (directory ? 1 : 0));
        dest.writeByte((byte) (sdCard ? 1 : 0));
    }

    public static final Creator<LyricFile> CREATOR = new Creator<LyricFile>() {
        @Override
        public LyricFile createFromParcel(Parcel in) {
            return new LyricFile(in);
        }

        @Override
        public LyricFile[] newArray(int size) {
            return new LyricFile[size];
        }
    };
}
