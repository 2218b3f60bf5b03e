/*
 * Wraps an okio Source so that each read first checks whether the Rx subscriber has disposed, and
 * if so cancels the OkHttp call and aborts.
 */
package mt.util.http.download;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class CancelableSource extends ForwardingSource {
    private ObservableEmitter<FileInfo> emitter;
    private Call call;

    CancelableSource(ObservableEmitter<FileInfo> emitter, Call call, Source delegate) {
        super(delegate);
        this.emitter = emitter;
        this.call = call;
    }

    @Override
    public long read(Buffer buffer, long byteCount) throws IOException {
        // The check happens before every read, so a cancel takes effect at the next chunk.
        if (this.emitter.isDisposed()) {
            this.call.cancel();
            throw new CancelDownloadException();
        }
        return super.read(buffer, byteCount);
    }

}
