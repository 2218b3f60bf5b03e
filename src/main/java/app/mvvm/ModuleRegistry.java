/*
 * Maps an interface class to a single instance of an implementing class, created by reflection
 * when it is registered. getModule looks the instance up by the same interface, so register must
 * run first or the lookup throws.
 */
package app.mvvm;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleRegistry {
    private static Map<Class<?>, Module> modules = new ConcurrentHashMap<>();

    public static void init(Application application) {

    }

    /**
     * Requires an interface key and an accessible no-arg constructor on the type. Any failure,
     * including the interface check, is rethrown wrapped in RuntimeException. Registering the same
     * key again replaces the earlier instance.
     */
    public static <A extends Module, B extends A> void register(Class<A> key, Class<B> type) {
        try {
            if (!key.isInterface()) {
                throw new IllegalArgumentException(key.getSimpleName() + " must be a interface");
            }
            A module = type.newInstance();
            modules.put(key, module);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Module> T getModule(Class<T> clazz) {
        T result = (T) modules.get(clazz);
        if (result == null) {
            throw new IllegalStateException(clazz.getSimpleName() + "'s impl can't find. It has registered before?");
        }
        return result;
    }
}
