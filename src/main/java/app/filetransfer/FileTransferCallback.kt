package app.filetransfer

import app.filetransfer.multiple.MultipleTransferManager
import tv.athena.filetransfer.api.IFileTransferCallback

class FileTransferCallback : IFileTransferCallback {
    /**
     * Both must be set before any callback fires, or lateinit access throws.
     */
    lateinit var notifier: MultipleTransferManager
    lateinit var transferInfo: tv.athena.filetransfer.api.a
    override fun a(jsonString: String) {
        notifier.onFileSuccess(transferInfo.d(), jsonString)
    }

    override fun onProgressChange(progress: Int) {
        notifier.onFileProgress(transferInfo.d(), progress)
    }

    override fun a(code: Int, errorInfo: String) {
        notifier.onFileFailed(transferInfo.d(), code, errorInfo)
    }

    /**
     * Cancellation is not forwarded to the manager.
     */
    override fun onCanceled() {
    }

    override fun a() {
    }

}
