package app.task;

import java.util.ArrayDeque;
import java.util.Iterator;

import app.util.Logger;

/**
 * Runs a player's commands one after another on its own thread, in the order they were queued.
 * A PlayerTask of type other than -1 replaces a pending task of the same type.
 */
public class PlayerTaskExecutor {

    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();
    private Thread thread;
    private boolean running;

    public synchronized void execute(Runnable task) {
        if (task instanceof PlayerTask && ((PlayerTask) task).getType() != -1) {
            int type = ((PlayerTask) task).getType();
            for (Iterator<Runnable> it = pending.iterator(); it.hasNext(); ) {
                Runnable queued = it.next();
                if (queued instanceof PlayerTask && ((PlayerTask) queued).getType() == type) {
                    it.remove();
                }
            }
        }
        pending.add(task);
        if (thread == null) {
            thread = new Thread(this::loop, "PlayerTaskExecutor");
            thread.start();
        }
        notifyAll();
    }

    /**
     * True while a task runs or waits.
     */
    public synchronized boolean isBusy() {
        return running || !pending.isEmpty();
    }

    /**
     * Drops every pending task; the running one finishes.
     */
    public synchronized void cancelAll() {
        pending.clear();
    }

    private void loop() {
        while (true) {
            Runnable task;
            synchronized (this) {
                running = false;
                while (pending.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                task = pending.poll();
                running = true;
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                Logger.logError("PlayerTaskExecutor", e);
            }
        }
    }
}
