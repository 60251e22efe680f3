package task;

/**
 * A background job with a tag, run by {@link TaskExecutor}. The tag lets a screen cancel the jobs
 * it queued (for example every tag starting with its own prefix).
 */
public abstract class Task implements Runnable {
    private final String tag;

    public Task(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
