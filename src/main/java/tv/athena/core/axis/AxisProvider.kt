package tv.athena.core.axis

/**
 *Athena模块服务接口提供者
 */
interface AxisProvider<T> {
    /**
     * 根据提供clazz对应的对象构建Axis对象
     * @param clazz Class<T>
     * @return T
     */
    fun buildAxisPoint(clazz: Class<T>): T
}
