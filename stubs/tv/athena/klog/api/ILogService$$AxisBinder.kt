package tv.athena.klog.api

import java.io.File
import tv.athena.core.axis.AxisProvider

/**
 * Stand-in for the maker's file-log service: the config's apply has KLog append its lines at the set level and above
 * to a log file in the set folder (KLog.logToFile); flush writes out what KLog holds buffered.
 */
class `ILogService$$AxisBinder` : AxisProvider<ILogService> {
    override fun buildAxisPoint(clazz: Class<ILogService>): ILogService {
        return object : ILogService, ILogService.ILogConfig {
            private var path: String? = null
            private var level = LogLevel.currentLevel()

            override fun config(): ILogService.ILogConfig = this

            override fun logCachePath(path: String): ILogService.ILogConfig {
                this.path = path
                return this
            }

            override fun logLevel(level: Int): ILogService.ILogConfig {
                this.level = level
                return this
            }

            override fun apply() {
                KLog.logToFile(path?.let { File(it) }, level)
            }

            override fun flush(timeout: Long) {
                KLog.flush()
            }
        }
    }
}
