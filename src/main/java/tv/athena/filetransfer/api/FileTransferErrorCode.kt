package tv.athena.filetransfer.api

/**
 * Error codes passed to IFileTransferCallback.onFailed.
 */
object FileTransferErrorCode {
    fun timeout() = 1

    fun taskCreateFailed() = 2

    fun transferFailed() = 3
}
