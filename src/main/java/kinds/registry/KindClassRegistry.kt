/*
 * Holds a concurrent map from each kind class to its wrapper class.
 */
package kinds.registry

import com.app.mobile.main.kinds.wrapper.KindWrapper
import java.util.concurrent.ConcurrentHashMap

/**
 * 映射Kind接口和KindWrapper的类型，供[KindFactory]创建KindWrapper
 */
object KindClassRegistry {
    /**
     * KindFactory looks up wrappers here.
     */
    val classMap: MutableMap<Class<out Kind>, Class<out KindWrapper<*, *>>> = ConcurrentHashMap()
}
