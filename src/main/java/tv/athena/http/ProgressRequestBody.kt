/*
 * Counts bytes in a ForwardingSink placed beneath an Okio buffer while the wrapped body writes,
 * passing type and length through unchanged.
 */
package tv.athena.http

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import tv.athena.http.api.callback.IProgressListener

/**
 * Passes the body through and reports the bytes written so far to the listener.
 */
class ProgressRequestBody(private val body: RequestBody, private val listener: IProgressListener) : RequestBody() {
    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // total is -1 when the wrapped body does not know its length, and the listener receives it
        // as is.
        val total = contentLength()
        var written = 0L
        // The buffer hands bytes down in chunks, so the listener fires per chunk rather than per
        // write of the wrapped body; written restarts at 0 on each writeTo.
        val counting = Okio.buffer(object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                listener.onProgressChange(written, total)
            }
        })
        body.writeTo(counting)
        // Without this flush the last buffered bytes would neither reach sink nor be counted.
        counting.flush()
    }
}
