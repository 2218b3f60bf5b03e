/*
 * Callback that receives a cache file, its URL and the percentage available.
 */
package mt.service.billing

import java.io.File

interface CacheListener {
    fun onCacheAvailable(cacheFile: File?, url: String?, percentsAvailable: Int)
}
