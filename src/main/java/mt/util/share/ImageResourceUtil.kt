/*
 * Supports image URL building: it remembers the last URL built for each path in a 1024-entry LRU
 * cache and turns the measured video download speed into an index offset over a size list. It also
 * supplies the 0.9 scale factor used for default images.
 */
package mt.util.share

import androidx.collection.LruCache

import tv.athena.klog.api.KLog

/**
 * 图片服务工具
 */
object ImageResourceUtil {

    const val TAG = "ImageResourceUtil"
    private var imageSizeConfig: ImageSizeConfig? = null
    private val historySizeCache = LruCache<String, String>(1024)

    init {
        updateImageQualityConfig()
    }

    /**
     * The config is built only once, from two empty lists.
     */
    private fun updateImageQualityConfig() {
        if (imageSizeConfig == null) {
            val sizeConfig = emptyList<Int>()
            val speedConfig = emptyList<Int>()

            imageSizeConfig = ImageSizeConfig(sizeConfig, speedConfig)
        }

    }

    fun findHistoryUrl(path: String): String? {
        return historySizeCache.get(path)
    }

    fun findSpeedOffset(): Int {
        val speed = DownloadSpeedMonitor.getVideoAvgSpeedForPicture()
        // A non-positive speed means no measurement, so no offset is applied.
        val offset = if (speed > 0) {
            imageSizeConfig?.findQualityOffset(speed) ?: 0
        } else {
            0
        }
        KLog.debug(TAG, "Speed Offset $speed -> $offset")
        return offset
    }

    fun setImageResourceUrl(path: String, url: String) {
        historySizeCache.put(path, url)
    }

    fun getScaleSize(): Float {
        return 90 / 100f
    }

}
