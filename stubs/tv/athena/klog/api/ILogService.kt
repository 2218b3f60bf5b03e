package tv.athena.klog.api

/**
 * Stand-in for the maker's file-log service (an Axis service, bound by ILogService$$AxisBinder).
 */
interface ILogService {
    fun config(): ILogConfig

    fun flush(timeout: Long)

    interface ILogConfig {
        fun logCachePath(path: String): ILogConfig

        fun logLevel(level: Int): ILogConfig

        fun apply()
    }
}
