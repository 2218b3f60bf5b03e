/*
 * Starts one multipart upload per task through IHttpService, keeps the pending request by url so
 * cancelTask can stop it, and turns progress, status and errors into callback calls plus
 * HiidoRepoprt reports.
 */
package tv.athena.filetransfer.impl.uplaod

import app.filetransfer.model.FileTransferTask
import tv.athena.core.axis.Axis
import tv.athena.filetransfer.impl.iface.FileTransferApi
import tv.athena.filetransfer.impl.iface.IDownloadRequestCallback
import tv.athena.filetransfer.impl.util.HiidoRepoprt
import tv.athena.filetransfer.impl.util.HttpStatusChecker
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.MultipartBodyImpl
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener
import java.io.File

/**
 * Multipart uploads of the transfer service; progress, answer and failure go to callback.
 */
class UploadRequestManager(private val callback: IDownloadRequestCallback) {

    /**
     * Holds requests until they finish or are cancelled; a second upload to the same url replaces
     * the earlier entry.
     */
    private val requestQueue = mutableMapOf<String, IRequest<String>>()

    /**
     * Returns false without reporting anything when the task has no uploadInfo, the path is not a
     * regular file, or no IHttpService is available; true once the request is enqueued.
     */
    fun startUpload(task: FileTransferTask): Boolean {
        val uploadInfo = task.uploadInfo ?: return false
        val file = File(uploadInfo.filePath)
        if (!file.isFile) {
            return false
        }
        val url = uploadInfo.url
        val request = Axis.getService(IHttpService::class.java)?.create(FileTransferApi::class.java)
            ?.uploadFile(url, MultipartBodyImpl("application/octet-stream", uploadInfo.partName, file.name, file))
            ?: return false
        HiidoRepoprt.reportStartTask(false)
        request.setProgressListener(object : IProgressListener {
            override fun onProgressChange(current: Long, total: Long) {
                if (total > 0) {
                    // Multiplying in Long before dividing keeps the percentage exact, e.g. 512 of
                    // 2048 bytes gives 25; an unknown or zero total sends nothing.
                    callback.onProgress(url, (current * 100 / total).toInt())
                }
            }
        })
        request.enqueue(object : ICallback<String> {
            override fun onFailure(request: IRequest<String>, t: Throwable?) {
                requestQueue.remove(url)
                // A failure caused by cancelTask is not passed on, since cancelTask makes its own
                // report.
                if (!request.isCanceled) {
                    callback.onFailure(url, t?.message ?: "网络联接失败！")
                    HiidoRepoprt.reportTaskFai(false)
                }
            }

            override fun onResponse(response: IResponse<String>) {
                requestQueue.remove(url)
                if (!HttpStatusChecker.isSuccess(response.getStatusCode())) {
                    callback.onFailure(url, "网络情况异常，http Status Code:" + response.getStatusCode())
                    HiidoRepoprt.reportTaskFai(false)
                    return
                }
                // A successful reply with no body reaches the callback as an empty string.
                callback.onSuccess(url, response.getResult() ?: "")
                HiidoRepoprt.reportTaskSuc(false)
            }
        })
        requestQueue[url] = request
        return true
    }

    fun cancelTask(url: String) {
        requestQueue.remove(url)?.cancel()
        // The cancel report is made even when no request was pending for the url.
        HiidoRepoprt.reportTaskCancel(false)
    }
}
