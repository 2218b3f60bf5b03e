package tv.athena.filetransfer.api

/**
 * Replies of the transfer service for one url, delivered on the main thread.
 */
interface IFileTransferCallback {
    fun onStart()

    fun onProgressChange(progress: Int)

    /**
     * A download gives the saved file path, an upload the server's answer.
     */
    fun onSuccess(jsonString: String)

    fun onFailed(code: Int, errorInfo: String)

    fun onCanceled()
}
