/*
 * Wraps a request body so that bytes written to the network are reported to a
 * RetrofitProgressObserver as (total, written) pairs, while length and media type come from the
 * wrapped body.
 */
package app.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public final class ProgressRequestBody<T> extends RequestBody {
    private RequestBody delegate;
    private RetrofitProgressObserver<?> listener;
    private BufferedSink sink;

    public ProgressRequestBody(RequestBody delegate, RetrofitProgressObserver<?> listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            // The counters live in each wrapper, so every writeTo call counts from zero.
            long bytesWritten = 0;
            long contentLength = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is fetched on the first write and kept; a value of 0 causes it to be
                // fetched again on the next write.
                if (contentLength == 0) {
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.postProgress(contentLength, bytesWritten);
                }
            }
        };

    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (sink instanceof Buffer) {//写入内存缓冲时不统计进度
            delegate.writeTo(sink);//直接写入
        } else {//包装 sink 以统计写入进度
            // Wrapped again on every call, as a retry writes the body to a new sink.
            this.sink = Okio.buffer(sink(sink));
            delegate.writeTo(this.sink);
            // Flushing pushes the last buffered bytes through the counting sink, so the final
            // progress call reports the full count.
            this.sink.flush();
        }
    }


}
