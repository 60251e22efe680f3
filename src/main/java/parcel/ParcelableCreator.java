/*
 * Rebuilds parcelled download, watch history and artwork request objects. The kind given at
 * construction chooses both the object that createFromParcel returns and the array that newArray
 * allocates. Download and watch entries are filled field by field, and the two artwork requests
 * read themselves through their Parcel constructors.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.music.model.image.artwork.MusicArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;
import com.prisario.video.entity.DownloadFile;
import com.prisario.video.entity.WatchItem;

/**
 * One Parcelable.Creator for several parcelable classes, chosen by kind: 25 DownloadFile,
 * 26 WatchItem, 28 MusicArtworkRequest, 29 MusicSetArtworkRequest. Fields are read in the order each class's writeToParcel writes them.
 */
public class ParcelableCreator implements Parcelable.Creator {
    private final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Only 25, 28 and 29 have their own branch, so 26 and any other kind, such as 27, land in
        // the default and produce a WatchItem.
        switch (kind) {
            case 25: {
                DownloadFile file = new DownloadFile();
                // Ten values are read in fixed order, so a changed or missing read shifts every
                // later field and no longer matches the writer.
                file.id = in.readInt();
                file.url = in.readString();
                file.title = in.readString();
                file.savePath = in.readString();
                file.downloadDate = in.readLong();
                file.downloadState = in.readInt();
                file.downloadType = in.readInt();
                file.totalSize = in.readLong();
                file.downloadedSize = in.readLong();
                file.fileFlag = in.readInt();
                return file;
            }
            case 28:
                return new MusicArtworkRequest(in);
            case 29:
                return new MusicSetArtworkRequest(in);
            default: {
                WatchItem item = new WatchItem();
                item.id = in.readInt();
                item.title = in.readString();
                item.path = in.readString();
                item.watchDate = in.readLong();
                return item;
            }
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Branches the same way as createFromParcel, so the array type and the element type agree
        // for every kind.
        switch (kind) {
            case 25:
                return new DownloadFile[size];
            case 28:
                return new MusicArtworkRequest[size];
            case 29:
                return new MusicSetArtworkRequest[size];
            default:
                return new WatchItem[size];
        }
    }
}
