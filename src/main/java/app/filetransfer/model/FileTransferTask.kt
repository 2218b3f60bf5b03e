/*
 * One transfer job keyed by URL, carrying either download or upload details.
 */
package app.filetransfer.model

data class FileTransferTask(
    var url: String,
    var status: Int = 0,
    var type: Int = 0,
    var downloadInfo: tv.athena.filetransfer.api.DownloadInfo? = null,
    var uploadInfo: tv.athena.filetransfer.api.UploadInfo? = null
)
