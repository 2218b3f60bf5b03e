/*
 * Public static entry that forwards service lookups to AxisCenter.
 */
package tv.athena.core.axis

/**
 * 模块服务接口的获取入口
 * */
class Axis {
    companion object {
        fun <T> getService(serviceInterface: Class<T>): T? {
            return AxisCenter.getAxis(serviceInterface)
        }
    }
}
