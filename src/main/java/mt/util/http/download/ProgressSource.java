/*
 * Wraps an okio Source and, as bytes pass through, emits a FileInfo carrying whole-percent
 * progress. Counting starts from the given already-downloaded size.
 */
package mt.util.http.download;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {

    private ObservableEmitter<FileInfo> emitter;
    long fileSize = 0;
    long curReadingSize = 0;
    private int lastProgress = -1;

    public ProgressSource(ObservableEmitter<FileInfo> emitter, long hasDownloadSize, long fileSize, Source delegate) {
        super(delegate);
        this.emitter = emitter;
        this.curReadingSize = hasDownloadSize;
        this.fileSize = fileSize;
    }

    @Override
    public long read(Buffer buffer, long byteCount) throws IOException {
        long bytesRead = super.read(buffer, byteCount);
        // End of stream (-1) or a size of 0 or less emits nothing.
        if (bytesRead >= 0 && fileSize > 0) {
            curReadingSize += bytesRead;
            // Example: 250 of 1000 bytes gives 25. An event is sent only when the percent changes.
            int progress = (int) (curReadingSize * 100 / fileSize);
            if (lastProgress != progress) {
                emitter.onNext(new FileInfo(null, progress, false, ""));
                lastProgress = progress;
            }
        }
        return bytesRead;
    }
}
