/*
 * Creates kind wrappers reflectively from the class registry.
 */
package kinds.registry

import com.app.mobile.main.kinds.wrapper.KindWrapper

/**
 * 核心kind工厂，生成KindWrapper
 */
class KindFactory {
    fun getRegisteredClasses(): Set<Class<out Kind>> {
        return KindClassRegistry.classMap.keys
    }

    fun <T : Kind> createKind(clz: Class<T>, storage: KindStorage): KindWrapper<T, *>? {
        // An unregistered class returns null before any reflection runs.
        var type : Class<out KindWrapper<T, *>> = KindClassRegistry.classMap[clz] as Class<out KindWrapper<T, *>>? ?: return null
        return try {
            // The wrapper needs a (KindStorage, Class) constructor, and any reflection failure
            // also yields null.
            type.getDeclaredConstructor(KindStorage::class.java,Class::class.java,).newInstance(storage, clz)
        }catch (e : Exception){
            null
        }
    }
}
