package tv.athena.filetransfer.api

/**
 * Replies for a batch of transfers, per url and once when all have ended.
 */
interface IMultipleFileTransferCallback {
    fun onFileSuccess(url: String, filePath: String)

    fun onFileFailed(url: String, code: Int, errorInfo: String)

    fun onFileProgress(url: String, progress: Int)

    fun onAllFinished(allSuccess: Boolean, failedUrls: List<String>)
}
