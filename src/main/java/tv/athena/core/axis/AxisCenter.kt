/*
 * Lazily builds service instances through reflectively loaded binder classes and caches one
 * instance per interface.
 */
package tv.athena.core.axis

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * 模块Axis的接口、实现接管类
 */
internal class AxisCenter {
    companion object {
        private val instances = ConcurrentHashMap<Class<*>, Any>()

        /**
         * 根据clazz获得所对应的标识类实例，
         * 优先从已经创建的Map实例集合中获取，
         * 否则从apt生成的类中创建新的实例并进行生命周期的初始化
         * [clazz]标识的类
         * @return T
         */
        @Suppress("UNCHECKED_CAST")
        internal fun <T> getAxis(clazz: Class<T>): T? {
            var axisInstance = instances[clazz]
            // Double-checked lookup. The second read inside the lock per class lets only one
            // thread build a given service.
            if (axisInstance == null) {
                //synchronized 使用对象锁，不同service之间的初始化不会相互阻塞
                synchronized(clazz) {
                    try {
                        axisInstance = instances[clazz]
                        if (axisInstance == null) {
                            // 通过apt生成的方式获得到类
                            val axisObj = Class.forName("${clazz.canonicalName}" + "\$\$AxisBinder").newInstance()
                            axisInstance = (axisObj as? AxisProvider<T>)?.buildAxisPoint(clazz)
                            // 缓存axis初始化对象，初始化锁
                            // axisInstance 的类型由AxisProvide来决定
                            (axisInstance as? AxisLifecycle)?.init()
                            // When the binder is not an AxisProvider or returns null, this throws.
                            // The catch then returns null and caches nothing, so the next call
                            // tries again.
                            instances[clazz] = axisInstance!!
                        }
                    } catch (exception: Exception) {
                        Log.e("AxisCenter", "newInstance Axis Service fail, $exception")
                        return null
                    }
                }
            }
            return axisInstance as? T
        }
    }
}
