/*
 * Adapter that forwards one file's transfer events to a MultipleTransferManager, keyed by the
 * file's URL.
 */
package app.filetransfer

import app.filetransfer.multiple.MultipleTransferManager
import tv.athena.filetransfer.api.IFileTransferCallback

class FileTransferCallback : IFileTransferCallback {
    /**
     * Both properties must be assigned before any event arrives, or the first callback throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notifier: MultipleTransferManager
    lateinit var transferInfo: tv.athena.filetransfer.api.DownloadInfo
    override fun onSuccess(jsonString: String) {
        notifier.onFileSuccess(transferInfo.url, jsonString)
    }

    override fun onProgressChange(progress: Int) {
        notifier.onFileProgress(transferInfo.url, progress)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        notifier.onFileFailed(transferInfo.url, code, errorInfo)
    }

    /**
     * Cancel and start events are ignored and reach no notifier method.
     */
    override fun onCanceled() {
    }

    override fun onStart() {
    }

}
