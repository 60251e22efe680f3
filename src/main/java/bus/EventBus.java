/*
 * Delivers posted events to registered objects by reflection. Registering scans the object's class
 * and its superclasses for one-argument Subscribe methods and stores them per object. Posting
 * calls each stored method whose parameter type is the event's class or a supertype of it.
 * Delivery runs on the main thread, at once when the poster is already on it. The subscriber map
 * is guarded by the instance lock, while delivery walks a snapshot taken under that lock.
 */
package bus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small event bus: registered objects get each posted event in their {@link Subscribe} methods
 * whose parameter type accepts it, on the main thread.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Same as {@link #getDefault()}. */
    public static EventBus getInstance() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        // Registering the same object twice is ignored, so its methods are scanned only once.
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // An overridden handler is found in the subclass and its parent; it is kept once.
        Set<String> signatures = new HashSet<>();
        // Classes are scanned from the subclass upward, so for an overridden handler the
        // subclass's method is the one kept and the parent's copy is skipped.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                        && signatures.add(method.getName() + method.getParameterTypes()[0].getName())) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    /**
     * Delivers the event now when called on the main thread, otherwise posts the delivery there.
     */
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Map.Entry<Object, List<Method>>> entries;
        synchronized (this) {
            // Copying the entries lets handlers register or unregister while delivery is running
            // without changing the list being walked.
            entries = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : entries) {
            for (Method method : entry.getValue()) {
                // The registration check skips an object that an earlier handler unregistered
                // during this same delivery.
                if (!method.getParameterTypes()[0].isInstance(event) || !isRegistered(entry.getKey())) {
                    continue;
                }
                try {
                    method.invoke(entry.getKey(), event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // A handler's exception is rethrown wrapped around its cause, which stops
                    // delivery to the remaining subscribers.
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
