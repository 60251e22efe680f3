/*
 * Maps each request object to a database call by testing its class in turn, and the first matching
 * branch runs. An unrecognised request gets a Result whose result is null. Artwork saves are
 * passed to the task dispatcher as album update tasks and leave result null, while the queries
 * fill result with what the database returns.
 */
package bus;

import app.mediastore.MediaDatabase;
import app.mediastore.TaskDispatcher;
import com.prisario.video.database.watch.WatchHistoryDatabase;
import history.WatchHistoryQuery;
import query.HistoryQuery;
import request.QueryRequest;
import request.RenameRequest;
import download.DownloadDatabase;
import db.media.AlbumUpdateTask;
import lookup.ArtworkExistsQuery;
import params.ArtworkSaveParams;
import query.AlbumArtworkQuery;
import store.SetArtworkSaveParams;

/**
 * Runs requests against the media database, one object per request, and hands back the result.
 * The artwork of a song is kept like a set's, under the song's id with an empty name.
 */
public class MessageBus {
    private static final MessageBus INSTANCE = new MessageBus();

    /** The answer to a request; result is null for requests that only store. */
    public static class Result {
        public Object result;
    }

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public Result dispatch(Object request) {
        Result result = new Result();
        if (request instanceof ArtworkSaveParams) {
            ArtworkSaveParams params = (ArtworkSaveParams) request;
            TaskDispatcher.getInstance().execute(new AlbumUpdateTask("", "", params.artworkPath, params.musicId));
        } else if (request instanceof SetArtworkSaveParams) {
            SetArtworkSaveParams params = (SetArtworkSaveParams) request;
            // The set's name fills both name arguments of the update task.
            TaskDispatcher.getInstance().execute(new AlbumUpdateTask(params.name, params.name, params.artworkPath, params.setId));
        } else if (request instanceof AlbumArtworkQuery) {
            result.result = MediaDatabase.getSetPath(((AlbumArtworkQuery) request).mediaSet);
        } else if (request instanceof ArtworkExistsQuery) {
            result.result = MediaDatabase.isFolderExists(((ArtworkExistsQuery) request).path);
        } else if (request instanceof IndexedTask && ((IndexedTask) request).type == 8) {
            // The value must be a String path, or the cast throws ClassCastException.
            result.result = MediaDatabase.getItemIdByPath((String) ((IndexedTask) request).value);
        } else if (request instanceof HistoryQuery || request instanceof WatchHistoryQuery) {
            // Both history query kinds get the whole watch history list; none of their fields are
            // read.
            result.result = WatchHistoryDatabase.getInstance().getAll();
        } else if (request instanceof QueryRequest) {
            int type = ((QueryRequest) request).type;
            // Type 1 returns unfinished downloads, type 2 paused ones, and any other type waiting
            // ones, so types 0 and 3 both list waiting downloads.
            result.result = type == 1 ? DownloadDatabase.getInstance().getUnfinished()
                    : DownloadDatabase.getInstance().getByState(type == 2 ? DownloadDatabase.STATE_PAUSED : DownloadDatabase.STATE_WAITING);
        } else if (request instanceof RenameRequest) {
            RenameRequest rename = (RenameRequest) request;
            // The outcome of the rename in the watch history database is handed back as the
            // result.
            result.result = WatchHistoryDatabase.getInstance().rename(rename.item, rename.name);
        }
        return result;
    }
}
