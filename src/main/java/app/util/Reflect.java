package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Small reflection helpers for reaching hidden framework members.
 */
public final class Reflect {

    private Reflect() {
    }

    /**
     * The field with this name declared by the class or one of its superclasses, or null.
     */
    public static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /**
     * The method with this name and parameter types declared by the class or a superclass, or
     * null.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    /**
     * Reads a field of the object, private ones included.
     */
    public static Object getFieldValue(Object target, String name) throws IllegalAccessException, NoSuchFieldException {
        Field field = findField(target.getClass(), name);
        if (field == null) {
            throw new NoSuchFieldException(name);
        }
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Reads a static field of the named class, private ones included.
     */
    public static Object getStaticField(String className, String name) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Field field = findField(Class.forName(className), name);
        if (field == null) {
            throw new NoSuchFieldException(name);
        }
        field.setAccessible(true);
        return field.get(null);
    }
}
