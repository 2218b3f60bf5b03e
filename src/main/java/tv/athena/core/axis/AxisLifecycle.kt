package tv.athena.core.axis

/**
 * Optional lifecycle of an Axis service: AxisCenter calls init() once, before the instance is cached.
 */
interface AxisLifecycle {
    fun init()

    fun unInit() {}
}
