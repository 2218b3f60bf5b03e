package tv.athena.util.common

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * Stand-in for the maker's file helpers.
 */
object FileUtils {
    /**
     * Lower-case hex MD5 of the file's bytes, or "" when it can't be read.
     */
    @JvmStatic
    fun getFileMD5(path: String): String = try {
        val md5 = MessageDigest.getInstance("MD5")
        FileInputStream(path).use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                md5.update(buffer, 0, n)
            }
        }
        md5.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun isFileExists(path: String?): Boolean = path != null && File(path).exists()
}
