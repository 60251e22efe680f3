package repository;

import bus.MessageBus;
import request.QueryRequest;
import task.DownloadQuery;

/**
 * Answers download task queries (DownloadQuery 1: the tasks not finished) through the message bus.
 */
public class DownloadRepository {
    private static final DownloadRepository INSTANCE = new DownloadRepository();

    /** The answer to a query. */
    public static class Result {
        public Object data;
    }

    public static DownloadRepository getInstance() {
        return INSTANCE;
    }

    public Result query(DownloadQuery query) {
        Result result = new Result();
        result.data = MessageBus.getInstance().dispatch(new QueryRequest(query.type)).result;
        return result;
    }
}
