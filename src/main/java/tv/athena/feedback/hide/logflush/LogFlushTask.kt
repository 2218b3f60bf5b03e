/*
 * Coordinates log flushing across processes before one multipart upload. start broadcasts a
 * request tagged with this task's id, onResponseStartFlush and onEndFlush track which processes
 * are still flushing, and upload runs once, either when that set empties or when the 3 s timer
 * fires. The three entry points share pending and uploaded under the object's lock.
 */
package tv.athena.feedback.hide.logflush

import android.content.Intent
import app.feedback.LogFile
import app.net.retry.HostFailoverListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import tv.athena.core.axis.Axis
import tv.athena.feedback.api.FeedbackData
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.ContextHolder
import tv.athena.util.ProcessUtils
import tv.athena.util.storage.CacheDirUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/**
 * One feedback upload: asks the app's other processes to flush their logs (FeedbackEventBroadcastreceiver),
 * flushes this process's log, waits until the others are done (or 3 s), then posts the report with its
 * images and log files to the report URL.
 */
class LogFlushTask(private val feedbackData: FeedbackData) {
    /**
     * Ids come from one counter per process, so each task carries its own id in the broadcast; the
     * first task gets 1.
     */
    private val id = ids.incrementAndGet()
    private val pending = HashSet<String>()
    /**
     * Set by the first upload call so the timer and the last onEndFlush together post the report
     * only once.
     */
    private var uploaded = false

    fun getTag() = "LogFlushTask"

    fun getTaskId() = id

    fun start() {
        val context = ContextHolder.getAppContext()!!
        val intent = Intent(FeedbackEventBroadcastreceiver.startFlushAction)
        intent.putExtra(FeedbackEventBroadcastreceiver.extraSendProcess, ProcessUtils.currentProcessName())
        intent.putExtra(FeedbackEventBroadcastreceiver.extraOriginProcess, ProcessUtils.currentProcessName())
        intent.putExtra(FeedbackEventBroadcastreceiver.extraFlushTaskId, id)
        context.sendBroadcast(intent)
        Axis.getService(ILogService::class.java)?.flush(1000)
        feedbackData.feedbackStatusListener?.onProgressChange(10)
        // Fallback: if some process never reports its end, the report still goes out 3 s after
        // start.
        Thread {
            Thread.sleep(3000)
            upload()
        }.start()
    }

    @Synchronized
    fun onResponseStartFlush(process: String?) {
        if (process != null) pending.add(process)
    }

    @Synchronized
    fun onEndFlush(process: String?) {
        // A name that never started is ignored by remove; once nothing is pending the upload runs
        // on the caller's thread, so an onEndFlush with no prior onResponseStartFlush uploads at
        // once.
        pending.remove(process)
        if (pending.isEmpty()) upload()
    }

    @Synchronized
    private fun upload() {
        if (uploaded) return
        uploaded = true
        // Optional fields are sent as empty strings, so the form always has all seven text parts.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("appId", feedbackData.appId)
            .addFormDataPart("uid", feedbackData.userId.toString())
            .addFormDataPart("title", feedbackData.title)
            .addFormDataPart("guid", feedbackData.hiidoId ?: "")
            .addFormDataPart("contactInfo", feedbackData.contactInfo ?: "")
            .addFormDataPart("marketChannel", feedbackData.marketChannel ?: "")
            .addFormDataPart("extInfo", feedbackData.extInfo ?: "")
        // Image paths and attachments become one list; entries that do not exist or are
        // directories are skipped, and each kept file is streamed as a part named file.
        val files = (feedbackData.imagePaths ?: emptyList()).map { File(it) } + (feedbackData.attachmentFiles ?: emptyList())
        for (file in files.filter { it.isFile }) {
            body.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
        }
        // the log files of the folder BaseApplication gives the log service, newest first, read now as the log grows on
        val logDir = CacheDirUtils.createCacheFile(ContextHolder.getAppContext()!!, false, "tv.athena.log")
        // A missing folder makes listFiles return null and so adds no log parts; each log is read
        // fully into memory, unlike the streamed images.
        for (log in (logDir.listFiles() ?: emptyArray()).sortedBy { file -> LogFile().also { it.timestamp = file.lastModified() } }) {
            body.addFormDataPart("file", log.name, RequestBody.create(MediaType.parse("text/plain"), log.readBytes()))
        }
        // the setting soulmaster.server (HostFailoverListener.serverHost) points the report at another server
        val report = HttpUrl.parse(feedbackData.reportUrl!!)!!
        val server = HostFailoverListener.serverHost(report.host())
        // When serverHost maps host A to host B, the URL becomes http with host B and only the
        // original encoded path.
        val url = if (server == report.host()) report.toString() else "http://" + server + report.encodedPath()
        val request = Request.Builder().url(url).post(body.build()).build()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                KLog.e(getTag(), "upload failed: $e")
                feedbackData.feedbackStatusListener?.onFailure(FeedbackData.FeedbackStatusListener.FailReason.OnUploadFail)
            }

            override fun onResponse(call: Call, response: Response) {
                // Closing first frees the connection; the status code stays readable for
                // isSuccessful.
                response.close()
                if (response.isSuccessful) {
                    feedbackData.feedbackStatusListener?.onProgressChange(100)
                    feedbackData.feedbackStatusListener?.onComplete()
                } else {
                    feedbackData.feedbackStatusListener?.onFailure(FeedbackData.FeedbackStatusListener.FailReason.OnUploadFail)
                }
            }
        })
    }

    companion object {
        private val ids = AtomicInteger()
    }
}
