/*
 * Resolves a raw resource id to a URI by opening it through ExoPlayer's RawResourceDataSource.
 */
package mt.proxy.data.player.util

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.upstream.DataSpec

object UriParseUtil {
    /**
     * 获取res目录下的资源id对应的uri，如果getIdentifier获取不到的情况可以，例如flavor专属资源
     */
    fun rawResourceIdToUri(context: Context, rawResourceId: Int): Uri? {
        val rawResourceDataSpec = DataSpec(RawResourceDataSource.buildRawResourceUri(rawResourceId))
        val dataSource = RawResourceDataSource(context)
        try {
            dataSource.open(rawResourceDataSpec)
            // The source's URI is read while open; null is returned if opening threw, and the
            // source is closed either way.
            return dataSource.uri
        } catch (e: RawResourceDataSource.RawResourceDataSourceException) {
            e.printStackTrace()
        } finally {
            dataSource.close()
        }
        return null
    }
}
