/*
 * Rebuilds one of six media entity types from a Parcel. The kind fixed at construction picks both
 * the type that createFromParcel returns and the array type that newArray makes. Three types are
 * filled field by field here, and two read themselves through their own Parcel constructors.
 */
package mediaparcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.mediaplayer.entity.FileData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.SearchInfo;
import com.prisario.mediaplayer.entity.UsbFile;
import com.prisario.mediaplayer.entity.VideoBookmark;

/**
 * One Parcelable.Creator for the media entities, chosen by kind: 1 FileData, 2 MediaItem,
 * 3 MediaSet, 4 SearchInfo, 5 UsbFile, 6 VideoBookmark. Fields are read in the order each
 * entity's writeToParcel writes them.
 */
public class MediaParcelCreator implements Parcelable.Creator {
    private final int kind;

    public MediaParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Any kind other than 1 to 5 falls to the default branch, so an unknown kind yields a
        // VideoBookmark instead of failing.
        switch (kind) {
            case 1: {
                FileData data = new FileData(0);
                data.path = in.readString();
                // Booleans travel as bytes, and any non-zero byte reads as true.
                data.isFolder = in.readByte() != 0;
                data.isHidden = in.readByte() != 0;
                data.title = in.readString();
                // Children are read back through FileData.CREATOR, so nested folders unpack
                // recursively to any depth.
                data.children = in.createTypedArrayList(FileData.CREATOR);
                data.visible = in.readByte() != 0;
                return data;
            }
            case 2:
                return new MediaItem(in);
            case 3:
                return new MediaSet(in);
            case 4: {
                SearchInfo info = new SearchInfo();
                // Each read consumes the next value in sequence, so swapping two reads here
                // without changing the writer shifts every later field.
                info.type = in.readInt();
                info.keyword = in.readString();
                info.searchTime = in.readLong();
                return info;
            }
            case 5: {
                UsbFile file = new UsbFile();
                file.path = in.readString();
                file.name = in.readString();
                file.parentPath = in.readString();
                file.uri = in.readString();
                return file;
            }
            default: {
                VideoBookmark bookmark = new VideoBookmark();
                bookmark.id = in.readInt();
                bookmark.position = in.readInt();
                bookmark.path = in.readString();
                bookmark.duration = in.readInt();
                bookmark.createTime = in.readLong();
                return bookmark;
            }
        }
    }

    @Override
    public Object[] newArray(int size) {
        // This must branch exactly like createFromParcel, so that an array for kind n holds the
        // type that kind n creates.
        switch (kind) {
            case 1:
                return new FileData[size];
            case 2:
                return new MediaItem[size];
            case 3:
                return new MediaSet[size];
            case 4:
                return new SearchInfo[size];
            case 5:
                return new UsbFile[size];
            default:
                return new VideoBookmark[size];
        }
    }
}
