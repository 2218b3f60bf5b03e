package tv.athena.crash.api

import tv.athena.core.axis.AxisProvider
import tv.athena.klog.api.KLog

/**
 * Stand-in for the maker's crash SDK: initialize installs an uncaught-exception handler that writes the crash
 * (thread and stack) to the app's log, writes out the log file and hands the crash on to the handler that was there
 * before. It sends nothing.
 */
class `ICrashService$$AxisBinder` : AxisProvider<ICrashService> {
    override fun buildAxisPoint(clazz: Class<ICrashService>): ICrashService {
        return object : ICrashService {
            override fun initialize(appId: String, extra: String) {
                val previous = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                    KLog.e("CrashService", "uncaught exception in thread %s", e, thread.name)
                    KLog.flush()
                    previous?.uncaughtException(thread, e)
                }
            }
        }
    }
}
