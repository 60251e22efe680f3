/*
 * Reads and writes hidden-media records by sending operations straight to DatabaseManager.execute
 * rather than through TaskDispatcher. isItemSaved, deleteItem and deleteItems return the boxed
 * Boolean as it is, so null reaches the caller when the operation throws. isItemHidden maps null
 * to false, and getHiddenItems maps null to an empty list.
 */
package app.mediastore;

import com.prisario.mediaplayer.entity.MediaItem;

import app.hidemedia.SaveHiddenMedia;
import app.hidemedia.SaveHiddenMediaList;
import app.hidemedia2.HiddenMediaRemover;
import db.hidden.HiddenItemsQueryTask;
import media.hidden.HiddenMediaInserter;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐藏媒体相关
 */
public class MediaItemFacade {
    public static Boolean isItemSaved(MediaItem mediaItem) {
        // execute leaves the value null when the operation throws, so callers must handle null
        // before unboxing.
        return DatabaseManager.getInstance().execute(new HiddenMediaRemover(mediaItem)).getValue();
    }

    public static boolean isItemHidden(MediaItem mediaItem) {
        // Boolean.TRUE.equals turns both null and false into false.
        return Boolean.TRUE.equals(DatabaseManager.getInstance().execute(new HiddenMediaInserter(mediaItem)).getValue());
    }

    /**
     * @param type 媒体类型
     * @return 隐藏的媒体列表
     */
    public static List<MediaItem> getHiddenItems(int type) {
        DbResult result = DatabaseManager.getInstance().execute(new HiddenItemsQueryTask(type));
        // The raw DbResult needs an unchecked cast; a null value becomes a new empty list.
        return result.getValue() == null ? new ArrayList<MediaItem>() :
                (List<MediaItem>) result.getValue();
    }

    public static Boolean deleteItem(MediaItem mediaItem) {
        return DatabaseManager.getInstance().execute(new SaveHiddenMedia(mediaItem)).getValue();
    }

    public static Boolean deleteItems(List<MediaItem> list) {
        return DatabaseManager.getInstance().execute(new SaveHiddenMediaList(list)).getValue();
    }

}
