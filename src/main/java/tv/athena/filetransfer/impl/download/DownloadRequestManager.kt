package tv.athena.filetransfer.impl.download

import tv.athena.core.axis.Axis
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.DownloadPriority
import tv.athena.filetransfer.impl.iface.FileTransferApi
import tv.athena.filetransfer.impl.iface.IDownloadRequestCallback
import app.filetransfer.model.FileTransferTask
import tv.athena.filetransfer.impl.util.HiidoRepoprt
import tv.athena.filetransfer.impl.util.HttpStatusChecker
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.klog.api.KLog
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.RandomAccessFile

/**
 * @Title DownloadRequestManager
 * @Description 下载请求任务
 */
class DownloadRequestManager(var callback: IDownloadRequestCallback) {

    //url , request
    private val requestQueue = mutableMapOf<String, IRequest<InputStream>>()
    //优先级任务
    private val waitingQueueHighPri = mutableListOf<FileTransferTask>()
    private val waitingQueuePriority = mutableListOf<FileTransferTask>()
    private val waitingQueue = mutableListOf<FileTransferTask>()

    companion object {
        private val TAG = "DownloadRequestManager"
    }

    /**
     * Admits a task only when it and its downloadInfo are non-null. With five or more requests
     * active, the task is parked in the waiting list matching its priority and still reports true,
     * to be started later by startNextTask. Otherwise it is started at once, by range request if
     * resumable and by plain request if not.
     */
    fun startDownLoad(task: FileTransferTask?): Boolean {
        if (task == null) {
            return false
        }
        val downloadInfo = task.downloadInfo ?: return false
        // Five is the cap on concurrent requests; requestQueue holds one entry per active URL, so
        // reaching it means all slots are busy.
        if (requestQueue.size >= 5) {
            val mPriority = task.downloadInfo?.priority
            val highPriority = DownloadPriority.HIGH
            if (mPriority != null && mPriority == highPriority) {
                //true表示：将指定的元素追加到此列表的末尾。
                waitingQueueHighPri.add(task)
            } else if (mPriority != null && mPriority == DownloadPriority.MIDDLE) {
                waitingQueuePriority.add(task)
            } else {
                waitingQueue.add(task)
            }
            return true
        }
        KLog.info(TAG, "start task ====== ")
        // The !! means a null resumable flag throws a NullPointerException here, and the task is
        // not started.
        if (!downloadInfo.resumable!!) {
            KLog.info(TAG, "start download--------" + downloadInfo.resumable)
            downloadRequest(downloadInfo)
        } else {
            downloadContinueRequest(downloadInfo)
        }
        return true
    }

    private fun startNextTask(url: String) {
        requestQueue.remove(url)
        try {
            // Each finished or cancelled request frees one slot. Waiting tasks then resume in this
            // order: HIGH, then MIDDLE, then the rest. When all queues are empty, removeAt(0)
            // throws IndexOutOfBoundsException, which is caught and logged below.
            if (waitingQueueHighPri.size > 0) {
                startDownLoad(waitingQueueHighPri.removeAt(0))
            } else if (waitingQueuePriority.size > 0) {
                startDownLoad(waitingQueuePriority.removeAt(0))
            } else {
                val poll = waitingQueue.removeAt(0)
                startDownLoad(poll)
            }
        } catch (e1: Throwable) {
            KLog.warn(TAG, e1.message?:"")
        }
    }

    /**
     * Waiting lists are matched by task equality, but the active request is found by task.url. So
     * cancelling removes a queued task, or cancels and drops the running request for that URL.
     * Removal from requestQueue happens here, before the callback's cancel path calls
     * startNextTask.
     */
    fun cancelTask(task: FileTransferTask?): Boolean {
        if (task == null) {
            return false
        }
        waitingQueueHighPri.remove(task)
        waitingQueuePriority.remove(task)
        waitingQueue.remove(task)
        // Cancel only marks the request; the read loops in both downloads see isCanceled before
        // their next write and stop.
        requestQueue[task.url]?.cancel()
        requestQueue.remove(task.url)
        return true
    }



    /**
     * 删除临时文件
     */
    fun deleteTempFile(filePath: String?, filename: String?) {
        // Builds the same savePath/fileName.tmp path that both download methods write to, so it
        // removes a partial download left by either of them.
        val downloadingPath1 = "$filePath${File.separator}$filename.tmp"
        val file = File(downloadingPath1)
        // Only a regular file is deleted; a directory with that name, or no file at all, is left
        // alone.
        if (file.exists() && file.isFile) {
            file.delete()
        }
    }

    /**
     * 断点续传
     */
    @Suppress("DEPRECATION")
    private fun downloadContinueRequest(downloadInfo: DownloadInfo) {
        KLog.debug(TAG, "start continue  download")
        val fileUrl = downloadInfo.url
        val path = downloadInfo.savePath
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // 已下载文件长度
        var downloadLength: Long = 0
        // 临时文件名
        val filePath = "$path${File.separator}${downloadInfo.fileName}"
        val downloadingFileName = "$filePath.tmp"

        var tempFile = File(downloadingFileName)

        if (tempFile.exists()) {
            // The temp file's current size is the resume offset. For example, 1000 bytes on disk
            // leads to the header "bytes=1000-".
            downloadLength = tempFile.length()
            KLog.debug(TAG, "downloadLength:$downloadLength")
        }
        KLog.info(TAG, "downlaod:" + fileUrl)

        val apiService = Axis.getService(IHttpService::class.java)
        val fileTransferApi = apiService?.create(FileTransferApi::class.java)

        // No request is enqueued when the HTTP service or API is unavailable, so nothing is added
        // to requestQueue for this URL.
        val request = fileTransferApi?.downloadFileRange(fileUrl, "bytes=$downloadLength-")
        if (request != null) {
            request.enqueue(object : ICallback<InputStream> {
                override fun onFailure(request: IRequest<InputStream>, e1: Throwable?) {
                    // Every exit path reports to the callback and then calls startNextTask, so the
                    // slot held by this URL is freed.
                    callback.onFailure(fileUrl, e1?.message ?: "网络链接失败！")
                    startNextTask(fileUrl)
                }

                override fun onResponse(response: IResponse<InputStream>) {
                    KLog.debug(TAG, "网络情况异常，http Status Code:" + response.getStatusCode())
                    if (!HttpStatusChecker.isSuccess(response.getStatusCode())) {
                        callback.onFailure(fileUrl, "网络情况异常，http Status Code:" + response.getStatusCode())
                        response.getResult()?.close()
                        startNextTask(fileUrl)
                        return
                    }
                    // A status other than 206 means the server sent the whole file instead of the
                    // requested range, so writing restarts at offset 0.
                    if (response.getStatusCode() != 206) {
                        downloadLength = 0
                    }
                    // 根据Http头信息获取文件大小
                    val length = response.getHeader("content-length")?.toLong()
                            ?: 0L
                    // Total is the bytes already kept plus the bytes still to come. Example: 1000
                    // bytes kept and a 206 with content-length 500 gives 1500. A 200 with
                    // content-length 1500 gives 0 + 1500.
                    val totalSize = downloadLength + length
                    KLog.debug(TAG, "totalSize:$totalSize")
                    if (totalSize == 0L) {
                        callback.onFailure(fileUrl, "下载文件大小异常")
                        startNextTask(fileUrl)
                        return
                    }
                    //判断是否已经下载完毕
                    if (totalSize == downloadLength) {
                        tempFile.renameTo(File(filePath))
                        callback.onSuccess(fileUrl, filePath)
                        startNextTask(fileUrl)
                        return
                    }

                    var randomAccessFile: RandomAccessFile? = null
                    // 缓存
                    val stream = response.getResult()
                    // When the total is below the kept length, the temp file is deleted and
                    // randomAccessFile stays null.
                    if (totalSize < downloadLength) {
                        tempFile.delete()
                        tempFile = File("$filePath.tmp")
                    } else {
                        try {
                            // "rwd" writes content synchronously to the device. setLength trims
                            // the file to downloadLength: with a 200 response this is 0, which
                            // empties any old partial data before the full body is written.
                            randomAccessFile = RandomAccessFile(tempFile, "rwd")
                            randomAccessFile?.setLength(downloadLength)
                            // 移动文件指针至上次下载完的位置
                            randomAccessFile?.seek(downloadLength)
                        } catch (e1: Throwable) {
                            stream?.close()
                            randomAccessFile?.close()
                            callback.onFailure(fileUrl, e1.message ?: "文件读写流异常！")
                            startNextTask(fileUrl)
                            return
                        }
                    }
                    // Progress counts from the resume offset, so a resumed download reports its
                    // real share. Example: at 1200 of 1500 bytes, progress is 1200*100/1500 = 80.
                    var downloaded = downloadLength
                    var len = 0
                    var isCancel = false
                    try {
                        val buffer = ByteArray(2048 * 1)
                        // 流为空时不会读到结束标记，只有取消才能退出
                        loop@ while (stream?.read(buffer, 0, buffer.size)
                                        ?.also { len = it } != -1) {

                            // Cancellation is checked before each chunk is written. startNextTask
                            // runs here, and the streams are closed after the loop. No success or
                            // failure callback follows.
                            if (request.isCanceled) {
                                startNextTask(fileUrl)
                                isCancel = true
                                break@loop
                            }
                            randomAccessFile?.write(buffer, 0, len)
                            downloaded += len
                            if (totalSize == 0L) {
                                continue
                            }
                            KLog.debug(TAG, "progress:$downloaded   totalSize:$totalSize")
                            val progress = (downloaded * 100 / totalSize).toInt()
                            callback.onProgress(fileUrl, progress)
                        }
                    } catch (e1: Throwable) {
                        // The failure callback runs inside try so that the streams are closed even
                        // if the callback throws.
                        try {
                            callback.onFailure(fileUrl, e1.message ?: "文件读写流异常！")
                            KLog.error(TAG, {e1})
                        } finally {
                            stream?.close()
                            randomAccessFile?.close()
                        }
                        startNextTask(fileUrl)
                        return
                    }
                    stream?.close()
                    randomAccessFile?.close()

                    if (isCancel) {
                        return
                    }
                    // Streams are closed before the rename, so the finished file contains all
                    // written bytes when onSuccess is called.
                    tempFile.renameTo(File(filePath))
                    callback.onSuccess(fileUrl, filePath)
                    startNextTask(fileUrl)
                }
            })

            // The request is registered under its URL after enqueue. cancelTask uses this entry,
            // and startNextTask removes it.
            requestQueue[fileUrl] = request
        }
    }

    /**
     * 普通下载
     * 先写入 path/文件名.tmp，完成后重命名为 path/文件名
     */
    private fun downloadRequest(downloadInfo: DownloadInfo) {
        KLog.debug(TAG, "start download")
        val fileUrl = downloadInfo.url
        val path = downloadInfo.savePath
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val filePath = "$path${File.separator}${downloadInfo.fileName}"
        // A plain download always writes the temp file from the start, because FileOutputStream
        // truncates it; only a completed transfer is renamed to the final name.
        val tempFile = File("$filePath.tmp")

        HiidoRepoprt.reportStartTask(true)

        val apiService = Axis.getService(IHttpService::class.java)
        val fileTransferApi = apiService?.create(FileTransferApi::class.java)
        val request = fileTransferApi?.downloadFile(fileUrl)
        if (request != null) {
            KLog.info(TAG, "-------> HeaderUrl:${request.url}")
            // The callback keeps the request so it can poll isCanceled while reading. It also
            // keeps the manager so it can report through manager.callback and free the slot with
            // startNextTask.
            val responseCallback = FileDownloadCallback(request, this@DownloadRequestManager, fileUrl, tempFile, filePath)
            request.enqueue(responseCallback)
            requestQueue[fileUrl] = request
        }
    }

    /**
     * Streams a non-range response into the temp file and reports progress, failure or success.
     * Every outcome except cancellation calls startNextTask on the manager; cancellation has
     * already called it inside the read loop. Failures and successes are also reported through
     * HiidoRepoprt.
     */
    class FileDownloadCallback(
        private val request : IRequest<InputStream>,
        private val  manager : DownloadRequestManager,
        private val fileUrl: String,
        private val tempFile1 : File ,
        private val filePath : String
    ) :  ICallback<InputStream> {

        override fun onFailure(request: IRequest<InputStream>, e1: Throwable?) {
            manager.callback.onFailure(fileUrl, e1?.message ?: "网络联接失败！")
            manager.startNextTask(fileUrl)
            HiidoRepoprt.reportTaskFai(true)
        }

        override fun onResponse(response: IResponse<InputStream>) {
            var ins: InputStream? = null
            var fos: BufferedOutputStream? = null
            // Exceptions from reading or writing are stored here instead of handled in the catch,
            // so the cleanup and reporting after the try runs in one place.
            var throwable: Throwable? = null
            var isCancel = false
            val buffer = ByteArray(2048 * 1)
            var totalSize: Long? = null
            try {
                KLog.warn("Download:", "code:" + response.getStatusCode())
                if (!HttpStatusChecker.isSuccess(response.getStatusCode())) {
                    manager.callback.onFailure(fileUrl, "网络情况异常，http Status Code:" + response.getStatusCode())
                    manager.startNextTask(fileUrl)
                    response.getResult()?.close()
                    return
                }
                // totalSize stays null when the header is absent, and a non-numeric value throws
                // into the catch. Either way, a missing or zero size only disables progress
                // reports; the bytes are still saved.
                totalSize = response.getHeader("content-length")?.toLong()

                ins = response.getResult()
                fos = BufferedOutputStream(FileOutputStream(tempFile1))
                var current = 0L
                var len = 0
                // 流为空时不会读到结束标记，只有取消才能退出
                while (ins?.read(buffer, 0, buffer.size)?.also { len = it } != -1) {
                    if (request.isCanceled) {
                        manager.startNextTask(fileUrl)
                        isCancel = true
                        break
                    }
                    fos?.write(buffer, 0, len)
                    current += len
                    if (totalSize == 0L || totalSize == null) {
                        continue
                    }
                    // Example: 512 of 2048 bytes gives progress 25.
                    val progress = (current * 100 / totalSize).toInt()
                    manager.callback.onProgress(fileUrl, progress)
                }
            } catch (e1: Throwable) {
                throwable = e1
            }

            // A cancelled transfer leaves the partial temp file on disk and reports neither
            // success nor failure.
            if (isCancel) {
                ins?.close()
                fos?.close()
                return
            }
            if (null != throwable) {
                try {
                    manager.callback.onFailure(fileUrl, throwable.message ?: "")
                    manager.startNextTask(fileUrl)
                } finally {
                    ins?.close()
                    fos?.close()
                }
            } else {
                // The BufferedOutputStream must be closed, which flushes its last buffered bytes,
                // before the temp file is renamed. Otherwise the final file could miss its tail.
                ins?.close()
                fos?.close()
                val tempFilePath = File(filePath)
                tempFile1.renameTo(tempFilePath)
                manager.callback.onSuccess(fileUrl, filePath)
                manager.startNextTask(fileUrl)
                HiidoRepoprt.reportTaskSuc(true)
            }
        }
    }
}
