/*
 * Downloads one URL into a file and reports progress and the outcome through an RxJava
 * ObservableEmitter of FileInfo. download() makes an OkHttp call whose timeouts grow with each
 * retry, resumes from a "_tmp" sibling file through a Range header, and then takes one of two
 * paths: it finishes early when the existing target already matches a hash in the response
 * headers, or it streams the body into the temp file and renames it onto the target. Failures go
 * to processException, which calls download() again while the error allows a retry and attempts
 * remain, and otherwise reports onError unless the download was cancelled. Disposing the emitter
 * or calling cancelInside() aborts the current call, and instances sort by priority, then by
 * creation serial number.
 */
package mt.util.http.download

import android.text.TextUtils
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Cancellable
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import mt.util.FileUtil
import mt.util.MD5Utils
import mt.util.http.OkhttpClientMgr
import mt.util.log.MLog
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.Okio
import okio.Source
import tv.athena.klog.api.KLog

class Downloader(
    val url: String, savePath: String, private val mEmitter: ObservableEmitter<FileInfo>, var priority: Int
) : Comparable<Downloader> {

    /**
     * Taken from a shared AtomicInteger, so each instance gets its own increasing number starting
     * at 1; it shows in logs and breaks priority ties in compareTo.
     */
    private val mCurDownloadSerialNo: Int
    private var mCurrentRetryCount = 0
    /**
     * Set only after a successful rename, just before onComplete, so the cancellable does not
     * abort a call once the download has finished.
     */
    private var mIsCompleted: kotlin.Boolean = false
    /**
     * Set to 2, so one download makes at most three attempts in total.
     */
    private val mMaxRetryCount: Int
    /**
     * Holds the call of the current attempt; each retry replaces it, and both the emitter's
     * cancellable and cancelInside() cancel whatever it holds at that moment.
     */
    private var mCall: Call? = null
    val saveFile: File
    /**
     * Partial bytes stay here between attempts, and between instances for the same path, so a
     * later request can resume from this file's length.
     */
    private val mTmpSaveFile: File
    var cancelInside: Boolean = false

    init {
        this.mIsCompleted = false
        this.saveFile = File(savePath)
        this.mMaxRetryCount = 2
        this.mCurDownloadSerialNo = DOWNLOADER_SERIAL_INCREMENT.incrementAndGet()
        val parentFile = this.saveFile.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        // The temp file sits in the target's directory, so the final renameTo stays inside one
        // folder.
        this.mTmpSaveFile = File(parentFile, this.saveFile.name + "_tmp")
        // Disposing the emitter runs this cancellable, which aborts the in-flight call; execute()
        // or the body read then throws, and processException finds the emitter disposed and emits
        // nothing.
        this.mEmitter.setCancellable(object : Cancellable {
            @Throws(Exception::class)
            override fun cancel() {
                if (!mIsCompleted) {
                    val tmpCall = mCall
                    tmpCall?.cancel()
                }
                MLog.info(
                    TAG,
                    "Emitter Canceled? " + mEmitter.isDisposed + " Completed? " + mIsCompleted
                )
            }
        })
        MLog.info(
            TAG,
            "Add Downloader SerialNo %s url %s , File: %s ",
            this.mCurDownloadSerialNo,
            url,
            saveFile.name
        )
    }

    // Resumes a partial download by requesting the bytes after the existing temp file.
    private fun buildRequest(tmpSaveFile: File, url: String): Request {
        val builder = Request.Builder().url(url)
        if (tmpSaveFile.exists() && tmpSaveFile.length() > 0) {
            // For example, a 1000-byte temp file gives "bytes=1000-"; a missing or empty temp file
            // gives a plain full request.
            val range = String.format("bytes=%s-", *arrayOf<Any>(java.lang.Long.valueOf(tmpSaveFile.length())))
            builder.addHeader("Range", range)
            MLog.info(TAG, "URL: %s Save File Exist: Range: %s", url, java.lang.Long.valueOf(tmpSaveFile.length()))
            // FORCE_NETWORK keeps a cached response from answering a ranged request.
            builder.cacheControl(CacheControl.FORCE_NETWORK)
        }
        return builder.build()
    }

    private fun checkDownloadCanceled() {
        if (this.mEmitter.isDisposed) {
            MLog.info(TAG, "Download url:" + url + " Canceled, Skip throw Exception")
            // The exception lands in download()'s catch, where processException checks the same
            // two flags and reports nothing.
            throw DownloadException.cancelException()
        } else if (this.cancelInside) {
            MLog.info(TAG, "Download url:" + url + " Canceled Inside, Skip throw Exception")
            throw DownloadException.cancelInsideException()
        }

    }

    private fun checkDownloadedFileValid(response: Response): kotlin.Boolean {
        if (!this.saveFile.exists()) {
            return false
        }
        // Tries Content-MD5 first, then the md5 entry of x-goog-hash, and compares either with
        // MD5Utils.getFileMD5Base64String of the target; only when both are absent does the ETag
        // get compared case-insensitively with getFileMD5String, bare or in double quotes. With no
        // usable header the result is false.
        var sBase64Md5 = response.header("content-md5", "")
        if (TextUtils.isEmpty(sBase64Md5)) {
            sBase64Md5 = obtainGoogleFileMD5Base64Hash(response)
        }
        if (TextUtils.isEmpty(sBase64Md5)) {
            val responseEtag = response.header("etag", "")
            if (!TextUtils.isEmpty(responseEtag)) {
                val simpleMd5 = MD5Utils.getFileMD5String(this.saveFile)
                return responseEtag != null && (responseEtag.equals(simpleMd5, ignoreCase = true) || responseEtag.equals("\"$simpleMd5\"", ignoreCase = true))
            }
            return false
        }
        val downloadFileMd5Base64 = MD5Utils.getFileMD5Base64String(this.saveFile)
        val match = sBase64Md5 == downloadFileMd5Base64
        return match
    }

    private fun checkFileSizeValid(response: Response, totalFileSize: Long) {
        var bodySizeValid = true
        // Only 206 responses are checked: the Content-Range total must equal the existing temp
        // length plus this body's length, for example 1000 + 500 = 1500 passes; an unknown body
        // length (-1) fails.
        if (response.code() == 206 && totalFileSize != mTmpSaveFile.length() + (if (response.body() == null) 0 else response.body()!!.contentLength())) {
            bodySizeValid = false
        }

        if (!bodySizeValid) {
            KLog.warn(TAG, "checkFileSizeValid URL: mUrl Response Size Error! url:$url fileSize: $totalFileSize")
            // Without the temp file, the next attempt sends no Range header and fetches the whole
            // file.
            mTmpSaveFile.delete()
            if (response.body() != null) {
                response.body()!!.close()
            }
            throw DownloadException.responseSizeInvalid("checkFileSizeValid File Size Invalid! url:$url File:${mTmpSaveFile.name}")
        }
    }

    private fun copyStream(
        emitter: ObservableEmitter<FileInfo>,
        response: Response,
        totalFileSize: Long
    ) {
        var source: Source? = null
        var sink: BufferedSink? = null
        try {
            // The sink opens before mTmpSaveFile.length() is read below; Okio.sink truncates the
            // file, so a 200 response writes from offset 0, while appendingSink keeps the earlier
            // bytes for a 206 response.
            sink = (if (206 == response.code())
                Okio.buffer(Okio.appendingSink(mTmpSaveFile))
            else
                Okio.buffer(Okio.sink(mTmpSaveFile)))
            // ProgressSource wraps the body source and receives the emitter, the starting offset
            // and the total size.
            source = ProgressSource(
                emitter,
                mTmpSaveFile.length(),
                totalFileSize,
                response.body()!!.source()
            )
            sink.writeAll(source)
            sink.flush()
        } finally {
            sink?.close()
            source?.close()
            response.close()
        }
    }

    private val timeout: Long
        get() = (mCurrentRetryCount * 5 + 10).toLong()

    private fun getTotalSize(response: Response): Long {
        var totalFileSize: Long = -1
        // A 206 response takes the total from Content-Range and a 200 response from
        // Content-Length, which OkHttp gives as -1 when unknown; any other code leaves -1.
        if (response.code() == 206) {
            totalFileSize = parseContentRange(response)
        } else if (response.code() == 200) {
            totalFileSize = response.body()!!.contentLength()
        }

        return totalFileSize
    }

    private fun notifyDownloadResult(
        emitter: ObservableEmitter<FileInfo>,
        totalFileSize: Long,
        url: String
    ) {
        // When the emitter is disposed, the method returns before the rename, which leaves the
        // temp file in place for a later resume.
        if (emitter.isDisposed) {
            MLog.info(TAG, "Had been Cancel! Skip notify Result!")
            return
        }
        // A total of -1 skips the size check; for example, a total of 1500 with a 1400-byte temp
        // file gives onError.
        if (totalFileSize != -1L && mTmpSaveFile.length() != totalFileSize) {
            emitter.onError(IOException("Something Error?? File Not Completed?"))
        } else {
            if (this.saveFile.exists()) {
                // Removes an older target so the rename has a free name.
                this.saveFile.delete()
            }
            if (this.mTmpSaveFile.renameTo(this.saveFile)) {
                emitter.onNext(FileInfo(this.saveFile, 100, true, url))
                // The flag is set before onComplete, because completing the emitter can dispose it
                // and run the cancellable.
                mIsCompleted = true
                emitter.onComplete()
            } else {
                emitter.onError(IOException("Rename Failed!:" + this.saveFile.name))
            }
        }
    }

    // Reads the md5 entry from a header like "crc32c=...,md5=...".
    private fun obtainGoogleFileMD5Base64Hash(response: Response): String {
        var md5HashBase64 = ""
        val googleFileHash = response.header("x-goog-hash", "")
        if (googleFileHash!!.isNotEmpty()) {
            val hashArray = googleFileHash.trim().split(",")
            hashArray
                .asSequence()
                .map {
                    it
                        .trim()
                        .split("=", limit = 2)
                }.firstOrNull {
                    // The first md5 entry wins; splitting with limit 2 keeps any "=" padding
                    // inside the base64 value.
                    it.size == 2 && it[0] == "md5"
                }?.let {
                    md5HashBase64 = it[1]
                }
        }
        return md5HashBase64
    }

    private fun parseContentRange(response: Response): Long {
        val contentRange = response.header("Content-Range")
        var totalFileSize: Long = -1
        try {
            // "bytes 1000-1499/1500" yields 1500; a missing header, or a total of "*" that fails
            // to parse, leaves -1.
            val size = contentRange?.substring(contentRange.indexOf(("/")) + 1)
            if (size != null) {
                totalFileSize = size.trim().toLong()
            }
        } catch (e: Exception) {
        }

        return totalFileSize
    }

    private fun processException(throwable: Throwable, downloadStartTime: Long) {
        KLog.warn(
            TAG,
            "Download Error? SerialNo:" + this.mCurDownloadSerialNo + " " + throwable)
        // The result's needRetry() decides below whether another attempt is allowed.
        val e = DownloadException.transformException(throwable)
        if (this.mEmitter.isDisposed) {
            MLog.info(TAG, "Download url:$url Canceled, Skip throw Exception")
            DownloadException.cancelException()
        } else if (this.cancelInside) {
            DownloadException.cancelInsideException()
            MLog.info(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
        } else if (e.needRetry() && mCurrentRetryCount < mMaxRetryCount) {
            MLog.info(TAG, ("Download Error url:" + url + ", Error: " + throwable.message + ", mCurrentRetryCount" + mCurrentRetryCount))
            ++this.mCurrentRetryCount
            // The retry runs recursively inside the failed attempt's catch, so that attempt's
            // finally block runs only after the retry returns.
            download()
        } else {
            KLog.warn(TAG, "Download failed url:" + url + ", , Error:" + throwable.message)
            if (!isCanceled) {
                this.mEmitter.onError(e)
            }
        }
    }

    fun cancelInside() {
        // The flag is set before the call is cancelled, so processException sees it when the
        // aborted call throws and emits no error.
        this.cancelInside = true
        this.mCall?.cancel()
        MLog.info(TAG, "Downloader Canceled Inside SerialNo " + this.mCurDownloadSerialNo)
    }

    fun download() {
        var totalFileSize: Long = 0
        // A cancelled downloader returns without emitting anything.
        if (this.isCanceled) {
            return
        }
        val downloadStartTime = System.currentTimeMillis()
        // Each attempt, retries included, starts with a zero-progress event that has no file.
        this.mEmitter.onNext(FileInfo(null, 0, false, this.url))

        // The client from OkhttpClientMgr is copied with newBuilder, so these per-attempt timeouts
        // apply only to this call.
        this.mCall = OkhttpClientMgr
            .getIns()
            .getOkHttpClient(5).newBuilder()
            .connectTimeout(this.timeout, TimeUnit.SECONDS)
            .readTimeout(this.timeout, TimeUnit.SECONDS)
            .build()
            .newCall(buildRequest(this.mTmpSaveFile, this.url))


        var response: Response? = null
        try {
            response = mCall!!.execute()

            val spentTime = System.currentTimeMillis() - downloadStartTime
            KLog.info(TAG, ("Download response Code:" + response.code() + ", url:" + this.url + ", response spent time millisecond:" + spentTime))

            this.checkDownloadCanceled()
            if (!response!!.isSuccessful) {
                KLog.warn(TAG, ("response.code = " + response.code()))
                // 416 means the requested range is not satisfiable, for example because the temp
                // file is already longer than the resource; deleting it lets any later attempt
                // request the full file.
                if (response.code() == 416) {
                    this.mTmpSaveFile.delete()
                }
                throw DownloadException.httpCodeException(response.code())
            }

            // The check runs after the response has arrived; when it passes, the body goes unread
            // and the finally block closes it.
            if (checkDownloadedFileValid(response)) {
                MLog.info(
                    TAG,
                    "Downloaded File existed, dont need re download"
                )
                mEmitter.onNext(FileInfo(saveFile, 100, true, url))
                mEmitter.onComplete()
            } else {
                totalFileSize = getTotalSize(response)
                checkFileSizeValid(response, totalFileSize)
                copyStream(mEmitter, response, totalFileSize)
                notifyDownloadResult(mEmitter, totalFileSize, url)
            }

            val totalSpentTime = System.currentTimeMillis() - downloadStartTime
            MLog.info(
                TAG,
                "Download Success url:" + url + ", fileSize:" + totalFileSize + ", Total time:" + totalSpentTime + ", speed:" + (totalFileSize / totalSpentTime) + " kb/s"
            )

        } catch (throwable: Throwable) {
            processException(throwable, downloadStartTime)
        } finally {
            // Closes the body on every path, including early returns and exceptions; on the
            // streaming path copyStream has already closed the response.
            FileUtil.safeClose(if (response != null) response.body() else null)
        }
    }

    val isCanceled: kotlin.Boolean
        get() = this.mEmitter.isDisposed || this.cancelInside

    override fun toString(): String {
        return "Downloader: SerialNo:$mCurDownloadSerialNo Priority:$priority Url:$url SavePath:$saveFile"
    }

    // Equal priorities fall back to the serial number, so earlier downloaders sort after later ones.
    override fun compareTo(other: Downloader): Int {
        // A higher priority compares as greater.
        return if (this.priority == other.priority) other.mCurDownloadSerialNo - this.mCurDownloadSerialNo else this.priority - other.priority
    }

    companion object {
        private var TAG = "Downloader"
        private val DOWNLOADER_SERIAL_INCREMENT = AtomicInteger()
        private const val HTTP_CODE_OK = 200
        private const val HTTP_CODE_PARTIAL = 206
        private const val HTTP_CODE_RANGE_INVALID = 416
    }
}
