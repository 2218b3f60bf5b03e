/*
 * Keeps separate sliding windows of weighted download-speed samples for video and pictures and
 * reports the median of each as its typical speed. Samples come in through addSpeedSample and are
 * read back with getAvgSpeed or getVideoAvgSpeedForPicture. A network error or disconnect event,
 * delivered over the Sly bus, clears the video window. The picture-side lookup falls back to
 * NetWorkLevelCache when the video window yields nothing.
 */
package mt.util.share

import app.meta.SlySubscribe

import kotlin.math.sqrt

import mt.util.log.MLog

import tv.athena.core.sly.Sly

/**
 * 下载测速组件，统计视频图片的过去下载平均速度
 *
 */
object DownloadSpeedMonitor {
    const val TAG = "DownloadSpeedMonitor"
    const val VIDEO = 1
    const val PICTURE = 2
    private var mVideoSlidingPercentile: SlidingPercentile = SlidingPercentile(3000)
    private var mPictureSlidingPercentile: SlidingPercentile = SlidingPercentile(1000)

    /**
     * Registering on first access of the object is what lets onNetworkChanged receive
     * NetWorkEvent.
     */
    init {
        Sly.register(this)
    }

    fun addSpeedSample(data: Long, value: Long, type: Int) {
        if (value > 5000) {
            //速度值 >5000 则不统计到平均速度里面
            return
        }

        //平均带宽是一个加权平均，权重等于下载数据量开根号
        val weight = sqrt(data.toDouble()).toInt()
        // e.g. data = 10000 gives weight 100 and data = 1000000 gives 1000, so large downloads
        // count more, but not in proportion to their size.
        MLog.info(
            TAG,
            "addSpeedSample data=$data, weight=$weight, value=$value, type =${type}"
        )
        // A type other than VIDEO or PICTURE is logged but not stored.
        if (type == VIDEO) {
            mVideoSlidingPercentile.addSample(weight, value)
        } else if (type == PICTURE) {
            mPictureSlidingPercentile.addSample(weight, value)
        }
    }

    /**
     * Returns the 0.5 percentile (median) of the chosen window; an unknown type gives 0.
     */
    fun getAvgSpeed(type: Int): Long {
        if (type == VIDEO) {
            val avgSpeed = mVideoSlidingPercentile.getPercentile(0.5f)
            MLog.info(TAG, "getAvgSpeed type=$type, avgSpeed=$avgSpeed")
            return avgSpeed
        } else if (type == PICTURE) {
            val avgPictureSpeed = mPictureSlidingPercentile.getPercentile(0.5f)
            MLog.info(TAG, "getAvgSpeed type=$type, avgSpeed=$avgPictureSpeed")
            return avgPictureSpeed
        } else {
            MLog.info(TAG, "getAvgSpeed type=$type, avgSpeed=0")
            return 0L
        }
    }

    /**
     * 获取视频过去某段时间最近的 50% 的平均下载速度
     * 如果没有视频带宽记录则 fallback 到视频播放的全局带宽历史
     */
    fun getVideoAvgSpeedForPicture(): Long {
        // A non-positive result means there are no usable video samples, so the cached value is
        // returned instead; a positive result refreshes that cache first.
        val limitPercentile = mVideoSlidingPercentile.getLimitPercentile(0.5f)
        val value = if (limitPercentile > 0L) {
            //更新下缓存数据
            NetWorkLevelCache.updateVideoSpeedCache(limitPercentile)
            limitPercentile
        } else {
            NetWorkLevelCache.getVideoSpeedCache()
        }
        return value
    }

    @SlySubscribe
    fun onNetworkChanged(event: NetWorkEvent) {
        // Only the video window is cleared, so picture samples survive network changes.
        if (event.isToError || event.isToDisConnect) {
            mVideoSlidingPercentile.reset()
        }
    }


}
