/*
 * Emits once per subscription. It copies the body through a FileResponseBody built with the
 * callback into the file at targetPath, creating parent folders first, then emits that wrapper and
 * completes. On any failure it deletes the partial file and signals the error.
 */
package mt.util.retrofithttpclient.net;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Writes a response body to the target file, reporting progress, then emits the body and ends.
 */
public class DownloadObservable extends Observable<FileResponseBody> {
    private final String targetPath;
    private final ResponseBody body;
    private final FileCallbackObserver<?> callback;

    public DownloadObservable(String targetPath, ResponseBody body, FileCallbackObserver<?> callback) {
        this.targetPath = targetPath;
        this.body = body;
        this.callback = callback;
    }

    @Override
    protected void subscribeActual(Observer<? super FileResponseBody> observer) {
        // Disposal is only checked before the final signals; the copy itself runs synchronously on
        // the subscribing thread and is not stopped by it.
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        FileResponseBody fileBody = new FileResponseBody(body, callback);
        File target = new File(targetPath);
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                // If the folders cannot be created, opening the sink below throws and the error
                // path runs.
                parent.mkdirs();
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                sink.writeAll(fileBody.source());
            } finally {
                // Try-with-resources closes the sink first, then this closes the body, even when
                // writing throws.
                fileBody.close();
            }
        } catch (Throwable e) {
            // Removes a partly written file so no truncated result stays at targetPath.
            target.delete();
            if (!d.isDisposed()) {
                observer.onError(e);
            }
            return;
        }
        if (!d.isDisposed()) {
            // The wrapper is emitted after being closed, so subscribers get it as a finished
            // result rather than something to read.
            observer.onNext(fileBody);
            observer.onComplete();
        }
    }
}
