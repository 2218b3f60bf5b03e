package tv.athena.http.api.callback

/**
 * Upload progress of a request body.
 */
interface IProgressListener {
    fun onProgressChange(current: Long, total: Long)
}
