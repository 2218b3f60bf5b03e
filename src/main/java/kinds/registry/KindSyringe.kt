/*
 * Hands out one cached wrapper per registered kind class, creating each lazily through the factory
 * with the storage passed in.
 */
package kinds.registry

import com.app.mobile.main.kinds.wrapper.KindWrapper
import java.util.concurrent.ConcurrentHashMap

class KindSyringe(private val storage: KindStorage, private val factory: KindFactory) {
    private val kindCache: ConcurrentHashMap<Class<out Kind>, KindWrapper<*, *>> = ConcurrentHashMap()

    /**
     * Walks the registry's current key set, so one class without a working wrapper makes the whole
     * call throw.
     */
    fun getKinds(): List<KindWrapper<*, *>> {
        val kinds: MutableList<KindWrapper<*, *>> = ArrayList()
        val registeredClasses = registeredClasses()
        if (!registeredClasses.isEmpty()) {
            for (clz in registeredClasses) {
                kinds.add(getKind(clz))
            }
        }
        return kinds
    }

    private fun registeredClasses(): Set<Class<out Kind>> {
        return factory.getRegisteredClasses()
    }

    fun <T : Kind> getKind(clz: Class<T>?): KindWrapper<*, *> {
        val type = clz as Class<T>
        var kind: KindWrapper<*, *>? =
            kindCache[type]
        // On a miss the wrapper is created and cached, so later calls return that same instance.
        if (kind == null) {
            kind = createKind(type)
            if (kind == null) {
                // A null from the factory means the class is unregistered or its wrapper
                // constructor failed.
                throw RuntimeException("Kind is not used properly, is class:" + type.getSimpleName() + " add kind's annotation")
            }
            kindCache[type] = kind
        }
        return kind
    }

    private fun <T : Kind> createKind(clz: Class<T>): KindWrapper<T, *>? {
        return factory.createKind(clz, storage)
    }
}
