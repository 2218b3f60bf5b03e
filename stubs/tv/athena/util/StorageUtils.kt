package tv.athena.util

import android.content.Context
import java.io.File

/**
 * Stand-in for the maker's storage helpers.
 */
object StorageUtils {
    @JvmStatic
    fun getFilesDir(context: Context): File = context.filesDir
}
