package request;

/**
 * Asks the message bus for download tasks: 1 those not finished, 2 the paused ones, 3 the waiting
 * ones.
 */
public class QueryRequest {
    public final int type;

    public QueryRequest(int type) {
        this.type = type;
    }
}
