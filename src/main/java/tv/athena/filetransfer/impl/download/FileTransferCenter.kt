/*
 * Keeps transfer tasks in a map keyed by URL and sends each command to the download or upload
 * manager by task type, 2001 or 2002. Results and manager callbacks all reach the listener as url,
 * status code and payload. A task's presence in the map is tied to the process wake lock: the
 * first createTask for a URL acquires it and deleteTask releases it.
 */
package tv.athena.filetransfer.impl.download

import tv.athena.filetransfer.impl.iface.IDownloadRequestCallback
import tv.athena.filetransfer.impl.iface.IFileTransferCenter
import tv.athena.filetransfer.impl.iface.IFileTransferProcessCallback
import tv.athena.filetransfer.impl.iface.SendMessageClient
import app.filetransfer.model.FileTransferTask
import tv.athena.filetransfer.impl.uplaod.UploadRequestManager
import tv.athena.klog.api.KLog

private const val TAG = "FileTransferCenter"

internal class FileTransferCenter(private val callBack: IFileTransferProcessCallback,
                                  var listener: SendMessageClient) : IFileTransferCenter {
    /**
     * An entry survives a pause so continuing can restart it; only deleteTask removes it.
     */
    private val tasks = mutableMapOf<String, FileTransferTask>()

    /**
     * Both managers share this callback, so upload events reach the listener with the same status
     * codes as downloads.
     */
    private val iDownloadRequestCallback = object : IDownloadRequestCallback {
        override fun onProgress(url: String, progress: Int) {
            send(url, 1005, progress)
        }

        override fun onFailure(url: String, error: String) {
            send(url, 1007, error)
        }

        override fun onSuccess(url: String, response: String) {
            send(url, 1006, response)
        }

    }

    private val downloadRequestManager: DownloadRequestManager = DownloadRequestManager(iDownloadRequestCallback)

    private val uploadRequestManager: UploadRequestManager = UploadRequestManager(iDownloadRequestCallback)

    override fun continuing(url: String) {
        // The URL is already mapped here, so createTask takes no second wake lock.
        tasks[url]?.let {
            createTask(it)
        } ?: send(url, 1007, "任务不存在,无法继续执行任务，请尝试开始任务。")
    }

    /**
     * 暂停支持断点续传的下载任务，其余任务改为取消
     */
    override fun pauseTask(url: String) {
        // Only a resumable download is paused and kept with status 1003; an upload, a null
        // downloadInfo or an unknown URL falls through to cancelTask.
        tasks[url]?.let { task ->
            if (task.type == 2001) {
                val downloadInfo = task.downloadInfo
                if (downloadInfo?.resumable == true) {
                    KLog.i(TAG, "暂停任务")
                    val breakStatus = downloadRequestManager?.cancelTask(task) ?: false
                    task.status = 1003
                    send(url, 1003, breakStatus)
                    return
                }
            }
        }
        KLog.i(TAG, "上传或者不支持断点续传任务只能取消")
        cancelTask(url)
    }

    override fun createTask(task: FileTransferTask) {
        KLog.i(TAG, "createTask ....")
        // The wake lock is taken only for a new URL, so restarting one URL adds one count.
        tasks[task.url] ?: kotlin.run {
            callBack.acquireCpuWakeLock()
            tasks[task.url] = task
        }
        // A null manager result or an unknown type reports false.
        val result = when (task.type) {
            2001 -> {
                KLog.i(TAG, "download  start ....")
                downloadRequestManager?.startDownLoad(task)
            }
            2002 -> {
                uploadRequestManager?.startUpload(task)
            }
            else -> false
        } ?: false
        send(task.url, 1001, result)
    }

    override fun deleteTask(url: String, isDeleteFile: Boolean) {
        if (tasks[url] != null) {
            callBack.releaseCpuWakeLock()
            if (isDeleteFile) {
                // downloadInfo is read before the remove below, while the entry still exists.
                downloadRequestManager?.deleteTempFile(tasks[url]?.downloadInfo?.savePath, tasks[url]?.downloadInfo?.fileName)
            }
            tasks.remove(url)
        }
    }

    override fun cancelTask(url: String) {
        val task = tasks[url]
        val result = when {
            task != null && task.type == 2001 -> {
                // Only a non-null cancel result removes the task and its temp file; that Boolean
                // is what gets sent.
                downloadRequestManager?.cancelTask(task)?.also {
                    deleteTask(task.url, true)
                }
            }
            // The upload cancel result is ignored; the task is removed without deleting files and
            // true is reported.
            task != null && task.type == 2002 -> {
                uploadRequestManager?.cancelTask(url)
                deleteTask(task.url, false)
                true
            }
            else -> false
        } ?: false
        send(url, 1004, result)
    }

    private fun send(url: String, status: Int, response: Any) {
        listener.sendMessage(url, status, response)
    }
}
