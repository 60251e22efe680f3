/*
 * Keeps tagged Runnable tasks in insertion order and runs them on demand. add can first drop
 * queued tasks that share the new task's tag, so only the newest task per tag stays.
 */
package app.task;

import java.util.LinkedList;
import java.util.List;

import util.ListUtils;

public class TaskQueue {
    private final List<Task> tasks = new LinkedList<>();

    public TaskQueue() {
    }

    public void removeByTag(final String tag) {
        ListUtils.removeIf(tasks, new ListUtils.Filter<Task>() {

            @Override
            public boolean accept(Task task) {
                return tag.equals(task.getTag());
            }
        });
    }

    public void add(Task task, boolean removeSameTag) {
        if (removeSameTag) {
            removeByTag(task.getTag());
        }
        tasks.add(task);
    }

    public void clear() {
        tasks.clear();
    }

    public void runAll() {
        while (!tasks.isEmpty()) {
            // Each task is removed before it runs, so any tasks it adds are run in this same call.
            tasks.remove(0).run();
        }
    }

    public static abstract class Task implements Runnable {

        private final String tag;

        public Task(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }
}
