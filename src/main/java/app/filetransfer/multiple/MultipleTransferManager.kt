/*
 * Tracks a batch of downloads keyed by URL and turns their individual events into batch callbacks.
 * Success and failure remove the URL under the write lock and are forwarded only if it was still
 * pending. Progress is forwarded under the read lock, again only for pending URLs. After every
 * completion the map is checked, and once it is empty onAllFinished reports the batch result.
 * Example: with A and B pending, A succeeding leaves B pending; B failing then empties the map and
 * reports (false, [B]).
 */
package app.filetransfer.multiple

import tv.athena.filetransfer.api.IMultipleFileTransferCallback
import java.util.concurrent.locks.ReentrantReadWriteLock

class MultipleTransferManager() {
    /**
     * Collects the URLs whose failures were forwarded; nothing here ever clears it.
     */
    private lateinit var failedUrls: ArrayList<String>
    /**
     * Downloads still pending, keyed by URL.
     */
    private lateinit var taskMap: MutableMap<String, tv.athena.filetransfer.api.DownloadInfo>
    /**
     * Guards taskMap in removeTask and onFileProgress.
     */
    private lateinit var lock: ReentrantReadWriteLock
    private lateinit var callback: IMultipleFileTransferCallback

    /**
     * A duplicate or unknown URL gives null, so nothing is forwarded, but the finish check still
     * runs and can report again.
     */
    fun onFileSuccess(url: String, filePath: String) {
        val task = removeTask(url)
        task?.let {
            callback.onFileSuccess(url, filePath)
        }
        //回调通知前没有判空，因为回调可能会新增任务，所以等回调返回之后再判断是否结束了
        checkAllFinished()
    }

    /**
     * The URL is recorded as failed only when it was still pending, so a repeated failure is not
     * added twice.
     */
    fun onFileFailed(url: String, code: Int, errorInfo: String) {
        val task = removeTask(url)
        task?.let {
            callback.onFileFailed(url, code, errorInfo)
            failedUrls.add(url)
        }
        //同上
        checkAllFinished()
    }

    /**
     * The lookup is done under the lock, but the callback runs after the lock is released.
     */
    fun onFileProgress(url: String, progress: Int) {
        val task: tv.athena.filetransfer.api.DownloadInfo?
        lock.readLock().lock()
        try {
            task = taskMap[url]
        } finally {
            lock.readLock().unlock()
        }
        task?.let {
            callback.onFileProgress(url, progress)
        }
    }

    /**
     * Returns the removed entry, or null when the URL was not pending.
     */
    private fun removeTask(url: String): tv.athena.filetransfer.api.DownloadInfo? {
        lock.writeLock().lock()
        try {
            return taskMap.remove(url)
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * An empty failure list reports success with a new empty list; otherwise the accumulated list
     * itself is passed.
     */
    private fun checkAllFinished() {
        if (taskMap.isEmpty()) {
            if (failedUrls.isEmpty()) {
                callback.onAllFinished(true, arrayListOf())
            } else {
                callback.onAllFinished(false, failedUrls)
            }
        }
    }
}
