/*
 * Caches configuration responses on disk, one Java-serialized file per bssCode in a "config"
 * folder under the app's files directory. getConfigs reads that file on a CoroutinesTask and
 * reports a missing or unreadable cache through onError. updateConfigs writes the response on a
 * CoroutinesTask and logs failures. Both paths build the file through getCacheFile, so a save and
 * a later read for the same bssCode use the same path.
 */
package tv.athena.config.manager.data

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

import tv.athena.klog.api.KLog
import tv.athena.util.ContextHolder
import tv.athena.util.StorageUtils
import tv.athena.util.taskexecutor.CoroutinesTask

class ConfigCacheSource : IDataSource {
    companion object {
        /**
         * For example, bssCode "abc" gives the file name "config_abc.dat".
         */
        private val cacheFileFormat = "config_%s.dat"
        val tag = "ConfigCacheSource"
    }

    private fun readCache(bssCode: String): ConfigResponse? {
        var objectInputStream: FileInputStream? = null
        return try {
            val cacheFile = getCacheFile(bssCode)
            objectInputStream = FileInputStream(cacheFile)
            // Only IOException is caught below, so a ClassCastException or ClassNotFoundException
            // leaves this method.
            ObjectInputStream(objectInputStream).readObject() as ConfigResponse
        } catch (e: IOException) {
            KLog.e("config", "readCache error $e")
            null
        } finally {
            objectInputStream?.close()
        }
    }

    override fun getConfigs(
        request: ConfigRequest,
        onResponse: (response: ConfigResponse) -> Unit,
        onError: ((error: Throwable?) -> Unit)?
    ) {
        try {
            CoroutinesTask({ readCache(request.bssCode) }).onResponse {
                // A null result means no usable cache, and the caller gets it as an error.
                if (it == null) {
                    onError?.invoke(Exception("cache is null"))
                } else {
                    onResponse(it)
                }
            }.onError {
                onError?.invoke(it)
            }.run()
        } catch (e: Exception) {
            onError?.invoke(e)
        }
    }

    private fun saveCache(response: ConfigResponse) {
        val cacheFile = getCacheFile(response.bssCode)
        var fileOutputStream: FileOutputStream? = null
        var objectOutputStream: ObjectOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(cacheFile)
            objectOutputStream = ObjectOutputStream(fileOutputStream)
            objectOutputStream.writeObject(response)
        } catch (e: FileNotFoundException) {
            KLog.e("config", "saveCache error $e")
        } finally {
            // The object stream buffers its data, so it is closed before the file stream.
            objectOutputStream?.close()
            fileOutputStream?.close()
        }
    }

    override fun updateConfigs(response: ConfigResponse) {
        CoroutinesTask({ saveCache(response) }).onError {
            KLog.e(tag, "", it)
        }.run()
    }

    private fun getCacheFile(bssCode: String): File {
        // The !! throws if no application context is held.
        val filesDir = StorageUtils.getFilesDir(ContextHolder.getAppContext()!!)
        val dir = File(filesDir, "config")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val fileName = String.format(cacheFileFormat, bssCode)
        return File(dir, fileName)
    }
}
