package mt.util.taskexecutor;

import java.lang.reflect.Field;

/**
 * Reads a declared field of an object by name (searching superclasses); null when it can't.
 */
public class ReflectionHelper {
    public static Object getFieldValue(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
