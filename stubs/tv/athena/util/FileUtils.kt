package tv.athena.util

import android.content.Context
import java.io.File

/**
 * Stand-in for the maker's file helpers: where the HTTP client keeps its disk cache.
 */
object FileUtils {
    @JvmStatic
    fun cacheDirPath(context: Context): File = context.cacheDir
}
