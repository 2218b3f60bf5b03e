/*
 * Wraps a response body so that each read from its source reports (content length, bytes read so
 * far) to a RetrofitProgressObserver.
 */
package app.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public final class ProgressResponseBody<T> extends ResponseBody {
    private ResponseBody delegate;
    private RetrofitProgressObserver<?> listener;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody delegate, RetrofitProgressObserver<?> listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so byteStream and repeated source calls share one counter.
        if (source == null) {
            source = Okio.buffer(source(delegate.source()));
        }
        return source;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytes = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing, but progress is still posted for
                // that final read. Reading 2048 and then 2048 bytes of a 4096-byte body posts
                // (4096, 2048), then (4096, 4096).
                bytesRead += bytes != -1 ? bytes : 0;
                if (listener != null) {
                    listener.postProgress(delegate.contentLength(), bytesRead);
                }
                return bytes;
            }
        };
    }

}
