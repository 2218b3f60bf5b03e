package tv.athena.util

import android.app.Application
import android.os.Build
import java.io.File

/**
 * Stand-in for the maker's process helpers.
 */
object ProcessUtils {
    /**
     * This process's name, or null when it can't be read.
     */
    @JvmStatic
    fun currentProcessName(): String? = try {
        if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()
        } else {
            File("/proc/self/cmdline").readText().trim { it <= ' ' }
        }
    } catch (e: Exception) {
        null
    }
}
