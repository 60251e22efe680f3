package task;

/**
 * A query for download tasks, as QueryRequest (1: the tasks not finished).
 */
public class DownloadQuery {
    public final int type;

    public DownloadQuery(int type) {
        this.type = type;
    }
}
