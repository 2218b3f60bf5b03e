/*
 * Saves a response body to disk as a one-shot Observable that emits the wrapped body once the file
 * is in place. The body is wrapped in ProgressResponseBody so each read reports progress to the
 * listener. The data is copied to a temporary file beside the target, which is then renamed onto
 * the target path. The copy runs synchronously on the subscribing thread, and the disposable is
 * checked only before each callback to the observer.
 */
package app.download;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 下载保存文件类，同时更新进度
 */
public class DownloadObservable2 extends Observable<ProgressResponseBody> {
    private String path;//存放文件路径
    private ResponseBody body;//原始ResponseBody
    private RetrofitProgressObserver<?> progressListener;//进度更新接口

    public DownloadObservable2(String path, ResponseBody body, RetrofitProgressObserver<?> progressListener) {
        this.path = path;
        this.body = body;
        this.progressListener = progressListener;
    }

    @Override
    protected void subscribeActual(Observer<? super ProgressResponseBody> observer) {
        // Handed to the observer before any work starts, so disposing it suppresses the callbacks
        // below.
        DownloadDisposable disposable = new DownloadDisposable();
        observer.onSubscribe(disposable);
        // Reads go through this wrapper rather than through body directly, and these reads are
        // what trigger progress updates.
        final ProgressResponseBody progressResponseBody = new ProgressResponseBody<>(body, progressListener);
        // Set just before onComplete, so an exception thrown from onComplete goes to RxJavaPlugins
        // rather than into a second terminal call.
        boolean completed = false;
        try {
            InputStream is = null;
            OutputStream os = null;
            try {
                //1、创建相关实体类，同时下载
                File downloadFile = new File(path + ".temp");
                // Covers two cases: the parent is missing, or a non-directory file occupies its
                // name, which is deleted before mkdirs. For path /a/b.apk the temporary file is
                // /a/b.apk.temp in /a.
                if (!downloadFile.getParentFile().exists() || downloadFile.getParentFile().exists() && !downloadFile.getParentFile().isDirectory()) {
                    // 删除文件
                    if (downloadFile.getParentFile().exists()) {
                        downloadFile.getParentFile().delete();
                    }
                    // 创建文件夹
                    if (!downloadFile.getParentFile().mkdirs()) {
                        throw new Exception("make dir file fail");
                    }
                }
                //2、删除已有的临时文件
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }
                byte[] data = new byte[2 * 1024];
                //3、保存文件
                is = progressResponseBody.byteStream();
                os = new FileOutputStream(downloadFile);

                int len;
                while ((len = is.read(data)) != -1) {
                    os.write(data, 0, len);
                }
                os.flush();
                //4、下载完毕后，修改文件名
                File oldFile = new File(path);
                // File.renameTo does not reliably replace an existing target, so the old file is
                // removed first; a false result becomes an exception delivered to onError.
                if (oldFile.exists()) {
                    oldFile.delete();
                }
                boolean isNameAndPathChange = downloadFile.renameTo(oldFile);
                if (!isNameAndPathChange) {
                    throw new Exception("rename file fail");
                }
            } finally {
                // Closing the progress stream also closes the wrapped body. If the failure came
                // before the stream was opened, the body is closed directly so the response is
                // still released.
                if (is != null) {
                    is.close();
                } else {
                    body.close();
                }
                if (os != null) {
                    os.close();
                }
            }
            if (!disposable.isDisposed()) {
                observer.onNext(progressResponseBody);
            }
            if (!disposable.isDisposed()) {
                completed = true;
                observer.onComplete();
            }
        } catch (Exception e) {
            // Fatal errors such as VirtualMachineError are rethrown instead of reported.
            Exceptions.throwIfFatal(e);
            if (completed) {
                RxJavaPlugins.onError(e);
            } else if (!disposable.isDisposed()) {
                try {
                    observer.onError(e);
                } catch (Throwable e2) {
                    Exceptions.throwIfFatal(e2);
                    // If onError itself throws, both errors are combined and sent to the global
                    // handler.
                    RxJavaPlugins.onError(new CompositeException(e, e2));
                }
            }
        }
    }

    private static final class DownloadDisposable implements Disposable {

        private volatile boolean disposed;

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
