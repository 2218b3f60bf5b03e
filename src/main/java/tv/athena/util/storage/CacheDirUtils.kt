/*
 * Picks a cache location, either the app's internal cache or the external storage root, and
 * reports whether external storage is mounted. createCacheFile decides from its flag and the
 * storage state, then appends the name without creating anything on disk.
 */
package tv.athena.util.storage

import android.content.Context
import android.os.Build
import android.os.Environment
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * CacheDir utilities.
 */
object CacheDirUtils {

    /**
     * 描述: SD 卡是否存在
     */
    val isMediaMounted: Boolean
        get() {
            return checkMediaMounted()
        }

    @JvmStatic
    fun createCacheFile(context: Context, internal: Boolean, uniqueName: String): File {
        var cachePath = ""
        if (internal) {
            cachePath = context.cacheDir.path
        } else {
            // Read-only media is not used; non-removable storage is used even when
            // unmounted.
            val state = Environment.getExternalStorageState()
            // A read-only mount always falls back to internal cache, even on non-removable
            // storage: the first test needs a writable mount, and the second rules out read-only.
            if (Environment.MEDIA_MOUNTED == state ||
                    (!isExternalStorageRemovable && Environment.MEDIA_MOUNTED_READ_ONLY != state)) {
                cachePath = getExternalCacheDir(context).getPath()
            } else {
                cachePath = context.cacheDir.path
            }
        }
        // An empty uniqueName yields a File for the chosen directory itself.
        return File(cachePath + File.separator + uniqueName)
    }

    private fun checkMediaMounted(): Boolean {
        // 优先判断，是否可用
        val status = Environment.getExternalStorageState()
        // Read-only mounts count as present here, so true does not mean createCacheFile will use
        // external storage.
        val isExist = Environment.MEDIA_MOUNTED == status ||
                Environment.MEDIA_MOUNTED_READ_ONLY == status
        return isExist
    }

    /**
     * 描述: 外部存储是否可移除
     */
    private val isExternalStorageRemovable: Boolean
        get() {
            // Below Gingerbread this reports removable, so createCacheFile's second test is always
            // false there.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Environment.isExternalStorageRemovable()
            } else true
        }

    /**
     * 描述: 外部存储根目录
     */
    private fun getExternalCacheDir(context: Context): File {
        // Gives the storage root itself, not an app-specific cache folder.
        val baseDir = Environment.getExternalStorageDirectory()
        return File(baseDir.getPath())
    }
}
