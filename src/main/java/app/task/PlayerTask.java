package app.task;

/**
 * One command for the player's task thread. The type names the kind of command (seek, play,
 * prepare, ...); a newly queued command drops a still pending one of the same type, and -1 marks
 * a command that is never dropped. The work is perform(), which by default runs doSomething(),
 * which by default runs the Runnable given to the constructor.
 */
public class PlayerTask implements Runnable {

    private final int type;
    private final Runnable runnable;

    public PlayerTask(int type) {
        this(type, null);
    }

    public PlayerTask(int type, Runnable runnable) {
        this.type = type;
        this.runnable = runnable;
    }

    public int getType() {
        return type;
    }

    public void perform() {
        doSomething();
    }

    public void doSomething() {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public final void run() {
        perform();
    }
}
