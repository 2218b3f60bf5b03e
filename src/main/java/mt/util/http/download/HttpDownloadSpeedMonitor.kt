/*
 * Records the size and duration of each finished download, averages the last ten samples into a
 * speed in KB/s, and turns that speed into a limit on concurrent downloads. addDownloadInfo is the
 * entry point: it stores the sample under mLock, recomputes the average, picks a tier and passes
 * any changed limit to DownloadMgr. clearSpeedData drops all samples and the current limit, so
 * getMaxDownloadCount falls back to the default until enough new samples arrive.
 */
package mt.util.http.download

import mt.util.log.MLog

object HttpDownloadSpeedMonitor {

    private val TAG = "Download-Speed"

    private const val KEEP_COUNT = 10

    /**
     * 限制最大下载数量不超过6
     */
    private const val MAX_DOWNLOAD_COUNT = 6

    /**
     * 最高下载速度
     */
    private const val MAX_DOWNLOAD_SPEED = 1024 // kb/s

    /**
     * 最低下载速度的时候限制并发数
     */
    private const val MIN_DOWNLOAD_COUNT = 1

    /**
     * 最低下载速度
     */
    private const val MIN_DOWNLOAD_SPEED = 64 // kb/s

    /**
     * 默认最大下载任务数
     */
    private var sDefaultTaskCount = 3

    /**
     * 下载时长
     */
    private val downloadTimeList = FixedSizeList<Long>(KEEP_COUNT)

    /**
     * 下载文件大小
     */
    private val downloadBytesSizeList = FixedSizeList<Long>(KEEP_COUNT)

    /**
     * 锁
     */
    private val mLock = Any()

    /**
     * 当前允许最大任务数量
     */
    private var mCurMaxDownloadTaskCount = -1

    /**
     * 添加一个下载信息进行统计
     * @param sizeOfBytes 下载文件占用字节数
     * @param timeOfNanos 下载消耗的时间
     */
    fun addDownloadInfo(sizeOfBytes: Long, timeOfNanos: Long) {
        // Both lists are appended and averaged under one lock so entries stay paired; each keeps
        // at most 10 samples.
        val calcDownloadSppeed = synchronized(mLock) {
            downloadBytesSizeList.add(sizeOfBytes)
            downloadTimeList.add(timeOfNanos)
            calcDownloadSpeedKbs()
        }
        // The tier comes from the averaged speed, so one fast or slow download rarely moves the
        // limit alone.
        val maxDownloadCount = calcMaxDownloadCount(calcDownloadSppeed)
        MLog.debug(
            TAG,
            "Download Finish! Cur Http Download Speed %s KB",
            calcSpeed(sizeOfBytes, timeOfNanos)
        )
        MLog.info(
            TAG,
            "Download Finish! Total Download Speed %s KB",
            calcDownloadSppeed
        )

        // 只有当样本足够的时候再评估最大并发数
        if (downloadBytesSizeList.size >= 6 && maxDownloadCount != mCurMaxDownloadTaskCount) {
            MLog.info(
                TAG,
                "Max Download Count Changed! Speed %s KB Count: %s ",
                calcDownloadSppeed,
                calcMaxDownloadCount(calcDownloadSppeed)
            )
            // Reached only with at least 6 of the 10 retained samples and a changed count, so
            // DownloadMgr hears only of changes.
            mCurMaxDownloadTaskCount = maxDownloadCount
            DownloadMgr.setMaxDownloadingCount(getMaxDownloadCount())
        }
    }

    /**
     * 计算单次下载速度
     * @return Kb/s
     * @param sizeOfBytes 下载文件占用字节数
     * @param timeOfNanos 下载消耗的时间
     */
    private fun calcSpeed(sizeOfBytes: Long, timeOfNanos: Long): Float {
        // shr(10) turns bytes into whole KB and drops the remainder; 2048 bytes in 500,000,000 ns
        // gives 2 / 0.5 = 4 KB/s.
        val curSpeed = (sizeOfBytes.shr(10) / (timeOfNanos / 1000_000_000f))
        return curSpeed
    }

    /**
     * 计算当前网速
     * @return Kb/s， 最近记录的平均值
     */
    private fun calcDownloadSpeedKbs(): Float {
        var totalSize = 0L
        var totalTime = 0L
        for (i in downloadBytesSizeList) {
            totalSize += i
        }
        for (i in downloadTimeList) {
            totalTime += i
        }
        // Returns 0 when both lists are empty, so a zero total time is never used as the divisor.
        if (totalTime == 0L) {
            return 0f
        }
        // Total bytes over total time gives each sample weight by its duration: 5120 KB over 4 s
        // is 1280 KB/s, which is above 1024 and gives 6.
        val downloadSpeed = (totalSize.shr(10)) / (totalTime / 1000_000_000f) // kb/s
        MLog.info(
            TAG,
            "CalcDownloadSppeed = $downloadSpeed mbitrateEstimate"
        )
        return downloadSpeed
    }


    /**
     * 计算下载任务最大值
     */
    private fun calcMaxDownloadCount(currentNetSpeed: Float): Int {
        // Both bounds are strict, so exactly 1024 or 64 KB/s gets the default, as does 500 KB/s.
        return when {
            currentNetSpeed > MAX_DOWNLOAD_SPEED -> MAX_DOWNLOAD_COUNT
            currentNetSpeed < MIN_DOWNLOAD_SPEED -> MIN_DOWNLOAD_COUNT
            else -> sDefaultTaskCount
        }
    }

    /**
     * 清理下载信息，重新评估
     */
    fun clearSpeedData() {
        synchronized(mLock) {
            downloadTimeList.clear()
            downloadBytesSizeList.clear()
        }
        // The -1 sentinel makes getMaxDownloadCount return the default, and any later computed
        // count counts as a change.
        mCurMaxDownloadTaskCount = -1
        MLog.info(TAG, "Clean Download Info")
    }

    /**
     * 获取当前最大允许下载任务数量
     */
    fun getMaxDownloadCount(): Int {
        var curMax = mCurMaxDownloadTaskCount
        if (curMax < MIN_DOWNLOAD_COUNT) {
            curMax = sDefaultTaskCount
        }
        return curMax
    }

    /**
     * 设置默认下载并发数，取值范围1到10
     */
    fun setMaxDefaultDownloadCount(count: Int) {
        // Values outside 1..10 are ignored without notice, and a change is not pushed to
        // DownloadMgr here.
        if (count in MIN_DOWNLOAD_COUNT..10) {
            sDefaultTaskCount = count
        }
    }
}
