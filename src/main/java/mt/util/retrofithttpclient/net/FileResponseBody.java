/*
 * Wraps a response body so that a download reports its progress. source() builds one counting
 * source over the wrapped body's source. Each read passes the running byte count and contentLength
 * to the observer's onLoading(cur, total). The counter lives inside that one source, so the count
 * runs from zero to the full length only once per body.
 */
package mt.util.retrofithttpclient.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that reports the bytes read to the callback.
 */
public class FileResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final FileCallbackObserver<?> callback;
    private BufferedSource bufferedSource;

    public FileResponseBody(ResponseBody responseBody, FileCallbackObserver<?> callback) {
        this.responseBody = responseBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The counting source is built on the first call and reused afterwards, so a second call
        // neither wraps the source again nor restarts the count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long read = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // A result of -1 marks the end of the stream; it is not added to the count and
                    // sends no progress.
                    if (n != -1) {
                        read += n;
                        if (callback != null) {
                            callback.onLoading(read, contentLength());
                        }
                    }
                    return n;
                }
            });
        }
        return bufferedSource;
    }
}
