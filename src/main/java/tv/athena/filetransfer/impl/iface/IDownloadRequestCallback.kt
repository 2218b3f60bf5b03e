/*
 * Receives per-url progress, failure text and answer of a transfer request.
 */
package tv.athena.filetransfer.impl.iface

interface IDownloadRequestCallback {
    fun onProgress(url: String, progress: Int)

    fun onFailure(url: String, error: String)

    fun onSuccess(url: String, response: String)
}
