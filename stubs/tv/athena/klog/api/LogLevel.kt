package tv.athena.klog.api

import android.util.Log

/**
 * Stand-in for the maker's log level holder.
 */
object LogLevel {
    @JvmStatic
    fun currentLevel(): Int = Log.INFO
}
