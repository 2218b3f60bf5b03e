package tv.athena.util.log

import tv.athena.klog.api.KLog

/**
 * Stand-in for the maker's util logger: forwards to KLog.
 */
object Logger {
    @JvmStatic
    fun error(tag: String, format: String, vararg args: Any?) {
        KLog.error(tag, format, *args)
    }
}
