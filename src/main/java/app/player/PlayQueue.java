package app.player;

/**
 * Which queue entry the video player has loaded, by its queue key.
 */
public class PlayQueue {

    private static final PlayQueue INSTANCE = new PlayQueue();

    private String queueKey;

    private PlayQueue() {
    }

    public static PlayQueue getInstance() {
        return INSTANCE;
    }

    public String getQueueKey() {
        return queueKey;
    }

    public void setQueueKey(String queueKey) {
        this.queueKey = queueKey;
    }
}
