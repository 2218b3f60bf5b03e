/*
 * Wraps a request body so that an upload reports its progress. writeTo sends the wrapped body's
 * bytes through a counting sink. Each write passes the running count and the total length to the
 * observer's onLoading(cur, total), which by default reports them again with the observer's tag.
 */
package mt.util.retrofithttpclient.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports the bytes written to the callback.
 */
public class FileRequestBody<T> extends RequestBody {
    private final RequestBody requestBody;
    private final FileCallbackObserver<?> callback;

    public FileRequestBody(RequestBody requestBody, FileCallbackObserver<?> callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once, before writing starts. OkHttp uses -1 for an unknown length, and that value
        // is passed on as the total unchanged.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count grows only after the wrapped sink has taken the bytes, so a failed
                // write reports nothing. For example, two writes of 8192 bytes report 8192 and
                // then 16384.
                super.write(source, byteCount);
                written += byteCount;
                if (callback != null) {
                    callback.onLoading(written, total);
                }
            }
        });
        requestBody.writeTo(counting);
        // The flush pushes bytes still held in the counting buffer through the forwarding sink, so
        // they are written and counted before writeTo returns.
        counting.flush();
    }
}
