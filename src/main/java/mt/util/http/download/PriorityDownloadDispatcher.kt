/*
 * Schedules file downloads by priority while capping how many run at once. Subscribing to an
 * Observable from download() wraps its emitter in a Downloader and queues it. If a running slot is
 * free, the task is submitted to a thread pool; otherwise it waits in the ready queue. When a task
 * ends, finishDownload frees its slot, re-queues a task ended by internal cancellation, starts
 * waiting tasks and may preempt a lower-priority runner. Most queue access runs under the instance
 * lock through @Synchronized methods or their callers.
 */
package mt.util.http.download

import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import mt.util.http.OkhttpClientMgr
import mt.util.log.MLog
import okhttp3.OkHttpClient
import okhttp3.internal.Util
import tv.athena.klog.api.KLog
import java.util.PriorityQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 优先级下载调度器
 */
class PriorityDownloadDispatcher(
    /**
     * 正在下载的最大任务数
     */
    private var mMaxRunningTask: Int
) : IDispatcher {
    //线程池
    private var executorService: ExecutorService? = null

    //等待下载的队列(优先级由高到低)
    private val mReadyDownloaders: PriorityQueue<Downloader> =
        PriorityQueue(8, Comparator<Downloader> { o1, o2 -> o2.compareTo(o1) })

    //正在下载的队列(优先级由低到高)
    private val mRunningDownloaders: PriorityQueue<Downloader> =
        PriorityQueue(mMaxRunningTask, Comparator<Downloader> { o1, o2 -> o1.compareTo(o2) })

    //下载文件类型的客户端
    private val mHttpClient: OkHttpClient =
        OkhttpClientMgr.getIns().getOkHttpClient(5)

    init {
        // setMaxDownloadCount keeps this per-host limit in step with the slot count.
        mHttpClient.dispatcher().maxRequestsPerHost = mMaxRunningTask
        MLog.info(TAG, "init Max Downloading Count: %s", mMaxRunningTask)
    }

    @Synchronized
    private fun addDownloadTask(downloader: Downloader) {
        // Cancelled entries are ignored, so a URL whose earlier task was cancelled but is still
        // queued can be added again.
        if (!checkExistSameTask(downloader.url)) {
            if (checkExistSaveSameFileTask(downloader)) {
                // Thrown inside the Observable.create lambda, so RxJava hands it to the
                // subscriber's onError.
                throw IllegalArgumentException(" Difference Url but SaveFile is same, Path: " + downloader.saveFile.absolutePath)
            }
            //正在下载的任务数未满，则直接下载，否则加入到等待队列里面
            if (mRunningDownloaders.size < mMaxRunningTask) {
                // The worker's finishDownload needs the same lock held here, so it cannot remove
                // the task before it is added below.
                performDownload(downloader)
                mRunningDownloaders.add(downloader)
            } else {
                MLog.info(TAG, "Add waiting list! Task: ${downloader.saveFile.name}")
                // A new task whose priority beats the weakest running task takes its slot through
                // the call below.
                mReadyDownloaders.add(downloader)
                //等待任务会插队正在执行的任务
                tryCancelLowerPriorityRunningTask()
            }
        } else {
            KLog.e(TAG, "Warning! Task ${downloader.url} is Downloading, This request will be ignore! ")
            // Delivered to this subscriber's onError by RxJava, so it does not wait forever.
            throw IllegalStateException("Task is already downloading, Url: " + downloader.url)
        }
    }


    /**
     * 检查url是否同一个请求
     * @param url
     * @return true 存在, false 不存在
     */
    @Synchronized
    private fun checkExistSameTask(url: String): Boolean {
        //在等待队列里面查找
        for (downloader: Downloader in mReadyDownloaders) {
            if (url == downloader.url && !downloader.isCanceled) {
                return true
            }
        }
        //在正在执行的队列中查找
        for (downloader: Downloader in mRunningDownloaders) {
            if (url == downloader.url && !downloader.isCanceled) {
                return true
            }
        }
        return false
    }

    /**
     * Not synchronized itself; it is only called from addDownloadTask, which already holds the
     * lock. java.io.File equality compares path strings, so two spellings of one location are not
     * matched.
     */
    private fun checkExistSaveSameFileTask(downloader: Downloader): Boolean {
        //在等待队列里面查找
        for (other: Downloader in mReadyDownloaders) {
            if (downloader.saveFile == other.saveFile && !other.isCanceled) {
                return true
            }
        }
        //在正在执行的队列中查找
        for (other: Downloader in mRunningDownloaders) {
            if (downloader.saveFile == other.saveFile && !other.isCanceled) {
                return true
            }
        }
        return false
    }


    @Synchronized
    private fun executorService(): ExecutorService? {
        if (executorService == null) {
            // No core threads and a SynchronousQueue mean each submit gets an idle or new thread,
            // and idle threads exit after 60 seconds. Concurrency is bounded by mMaxRunningTask,
            // not by the pool.
            executorService = ThreadPoolExecutor(
                0, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
                SynchronousQueue(), Util.threadFactory("Download Dispatcher", false)
            )
        }
        return executorService
    }

    @Synchronized
    private fun finishDownload(downloader: Downloader) {
        val remove: Boolean = mRunningDownloaders.remove(downloader)
        //内部取消的任务，重新加入等待队列
        if (downloader.cancelInside) {
            // Reset so the task's next run is not taken for a preempted one; performDownload
            // resets it again.
            downloader.cancelInside = false
            mReadyDownloaders.add(downloader)
            MLog.info(TAG, "Canceled Downloader: $downloader, reAdd ready Queue")
        } else {
            MLog.info(TAG, "Finish Download: " + downloader.saveFile.name + " Remove $remove")
        }
        // Free slots are filled first, so the preemption check compares against the updated
        // running set.
        tryDownload()
        //每执行完一个任务，如果比正在执行的任务优先级高，则移除低优先级正在执行的任务
        tryCancelLowerPriorityRunningTask()
    }

    private fun performDownload(downloader: Downloader) {
        MLog.info(TAG, "Perform Download! Task: $downloader")
        downloader.cancelInside = false
        // download() blocks this pool thread; finishDownload runs after it returns.
        executorService()!!.submit(Runnable {
            downloader.download()
            finishDownload(downloader)
        })
    }

    /**
     * Only the two queue heads are compared. For example, a ready head with priority 5 and a
     * running head with priority 2 cancel the running task internally. Equal priorities cause no
     * preemption, and a runner already cancelled is left alone. Callers hold the lock.
     */
    private fun tryCancelLowerPriorityRunningTask() {
        //等待队列中优先级最高的任务比正在执行的最低优先级任务高，则内部取消该正在执行的任务
        val readyDownloader: Downloader? = mReadyDownloaders.peek()
        val runningDownloader: Downloader? = mRunningDownloaders.peek()
        MLog.info(TAG, "CancelLowerPriorityRunningTask: ${readyDownloader?.priority} -> ${runningDownloader?.priority}")
            if (readyDownloader != null &&
                runningDownloader != null &&
                runningDownloader.priority < readyDownloader.priority &&
                !runningDownloader.isCanceled
            ) {
                runningDownloader.cancelInside()
                MLog.info(TAG, "Cancel Inside: $runningDownloader")
        }
    }

    @Synchronized
    private fun tryDownload() {
        //根据优先级从等待队列里面跳过已取消的任务，选出任务执行直到正在下载的任务数已满
        while (mRunningDownloaders.size < mMaxRunningTask && !mReadyDownloaders!!.isEmpty()) {
            val downloader = mReadyDownloaders.poll()
            // Cancelled tasks are dropped from the ready queue only here, when they are polled.
            if (!downloader.isCanceled) {
                performDownload(downloader)
                mRunningDownloaders.add(downloader)
            } else {
                MLog.info(TAG, "Had been Canceled! url:" + downloader.saveFile.absolutePath)
            }
        }
    }

    private fun updateDownloadTaskPriority(
        url: String,
        priority: Int,
        queue: PriorityQueue<Downloader>
    ): Boolean {
        var targetDownloader: Downloader? = null
        // The loop keeps the last match rather than the first.
        for (downloader: Downloader in queue) {
            if (url == downloader.url && !downloader.isCanceled) {
                targetDownloader = downloader
            }
        }
        if (targetDownloader != null && targetDownloader.priority != priority) {
            // PriorityQueue does not reorder an element whose key changes in place, so the task is
            // removed and re-added around the update.
            queue.remove(targetDownloader)
            MLog.info(TAG, "Update " + targetDownloader.saveFile + " priority " + targetDownloader.priority + " -> " + priority)
            targetDownloader.priority = priority
            queue.add(targetDownloader)
            return true
        }
        return false
    }

    @Synchronized
    override fun changeDownloadTaskPriority(url: String, priority: Int): Boolean {
        //从ready队列中修改优先级
        if (updateDownloadTaskPriority(url, priority, mReadyDownloaders) ||  //从运行队列中修改优先级
            updateDownloadTaskPriority(
                url,
                priority,
                mRunningDownloaders
            )
        ) {
            // Raising a waiting task or lowering a running one can trigger preemption.
            tryCancelLowerPriorityRunningTask()
            return true
        } else {
            MLog.info(TAG, "Changed Priority Failed! Not Found Url: $url")
        }
        return false
    }

    override fun download(url: String, savePath: String, priority: Int): Observable<FileInfo> {
        // The Observable is cold: nothing is queued until subscription. Each subscription builds a
        // new Downloader, so a second subscription for the same URL gets onError from the
        // duplicate check.
        return Observable.create(ObservableOnSubscribe { emitter ->
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                throw IllegalArgumentException("Url or savePath is Illegal!")
            }
            addDownloadTask(Downloader(url, savePath, emitter, priority))
        })
    }

    override fun setMaxDownloadCount(count: Int) {
        // Raising the count starts waiting tasks at once. Lowering it stops no running task; fewer
        // tasks start as running ones finish.
        mMaxRunningTask = count
        MLog.info(TAG, "set Max Downloading Count: %s", mMaxRunningTask)
        tryDownload()
        mHttpClient.dispatcher().maxRequestsPerHost = mMaxRunningTask
    }

    companion object {
        const val TAG = "PriorityDownloadDispatcher"
    }
}
