package concurrent;

/**
 * Repeats a task every interval while running. It starts paused: resume starts the ticks, pause
 * stops them.
 */
public class LoopTimer {
    private final DecorViewTarget target;
    private final long interval;
    private final Runnable onResume;
    private final Runnable task;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                target.postDelayed(this, interval);
                task.run();
            }
        }
    };

    /**
     * @param onResume runs each time the timer starts ticking
     * @param task     runs on every tick
     */
    public LoopTimer(DecorViewTarget target, long interval, Runnable onResume, Runnable task) {
        this.target = target;
        this.interval = interval;
        this.onResume = onResume;
        this.task = task;
    }

    public void resume() {
        if (!running) {
            running = true;
            onResume.run();
            target.postDelayed(tick, interval);
        }
    }

    public void pause() {
        running = false;
        target.removeCallbacks(tick);
    }
}
