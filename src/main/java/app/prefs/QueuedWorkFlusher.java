/*
 * Empties the finisher collection that android.app.QueuedWork keeps, reached by reflection.
 * AndroidVersion.isLegacyQueue() chooses the field name and the expected collection type. The
 * reference is cached in pendingWork after the first non-null lookup. A lookup that throws sets
 * reflectionAvailable false so later calls stop trying, while a null result leaves both unchanged
 * and is retried next time.
 */
package app.prefs;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import util.AndroidVersion;
import app.util.Reflect;

public class QueuedWorkFlusher {
    public static Collection<Runnable> pendingWork;
    private static boolean reflectionAvailable = true;

    /**
     * Looks up QueuedWork's finisher collection once via reflection and clears it.
     */
    public static void flush() {
        if (pendingWork == null && reflectionAvailable) {
            try {
                pendingWork = AndroidVersion.isLegacyQueue() ? (LinkedList) Reflect.getStaticField("android.app.QueuedWork", "sFinishers") : (ConcurrentLinkedQueue) Reflect.getStaticField("android.app.QueuedWork", "sPendingWorkFinishers");
            } catch (Exception e) {
                reflectionAvailable = false;
            }
        }
        Collection<Runnable> queue = pendingWork;
        if (queue != null) {
            queue.clear();
        }
    }
}
