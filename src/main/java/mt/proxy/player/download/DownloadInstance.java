/*
 * Downloads videos into a cache folder, each URL to a file named by its digest, on a pool of two
 * threads. downloadFile skips URLs already cached or running, records each download in a
 * concurrent map, and, while the download runs, re-posts a progress callback on the main thread.
 * Success and the end of progress reports are posted there too. cancelDownload and cancelAllTask
 * remove entries and stop both the download and its progress loop. init must run before any other
 * call, since it sets the folder every path is built from.
 */
package mt.proxy.player.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dralavo.commonutil.util.DigestUtil;
import com.google.android.exoplayer2.offline.ProgressiveDownloader;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Prefetches paywall videos into a cache folder, one file per URL. Callbacks run on the main thread.
 */
public final class DownloadInstance {

    private static final DownloadInstance INSTANCE = new DownloadInstance();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most two downloads run at once; later ones wait in the queue while already counted as
     * running.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<String, Running> running = new ConcurrentHashMap<>();
    private File cacheDir;

    private DownloadInstance() {
    }

    public static void init(Context context) {
        INSTANCE.cacheDir = new File(context.getCacheDir(), "purchase_video");
    }

    /**
     * init must have run first.
     */
    public static DownloadInstance getInstance() {
        return INSTANCE;
    }

    private File fileFor(String url) {
        // The same URL always gives the same name, so isCached and later requests find the file.
        return new File(cacheDir, DigestUtil.digest(url));
    }

    public boolean isCached(String url) {
        return fileFor(url).exists();
    }

    public void downloadFile(final DownloadProgressManager.DownloadTask task) {
        // A repeated request is ignored outright, so its listener is never called.
        if (running.containsKey(task.url) || isCached(task.url)) {
            return;
        }
        cacheDir.mkdirs();
        final ProgressiveDownloader downloader = new ProgressiveDownloader(Uri.parse(task.url), fileFor(task.url));
        final Runnable progress = new Runnable() {
            @Override
            public void run() {
                task.listener.downloadProgress(downloader);
                // Re-posts itself at least 16 ms apart: an interval of 0 or 5 runs every 16 ms,
                // and 500 runs every 500 ms.
                mainHandler.postDelayed(this, Math.max(task.progressInterval, 16));
            }
        };
        final Running entry = new Running(downloader, progress);
        running.put(task.url, entry);
        entry.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                // The first progress report is posted only when a pool thread picks the task up.
                mainHandler.post(progress);
                try {
                    downloader.download();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.listener.downloadSuccess();
                        }
                    });
                } catch (Exception e) {
                    // canceled or failed: the partial file stays uncached
                } finally {
                    // Posted after the success message, so the listener gets success before
                    // progress stops; removing on the main thread also drops any progress run
                    // still queued.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mainHandler.removeCallbacks(progress);
                        }
                    });
                    // The two-argument remove drops only this entry, not a newer download of the
                    // same URL started after a cancel.
                    running.remove(task.url, entry);
                }
            }
        });
    }

    public void cancelDownload(String url) {
        // Removing first means the finishing task's own remove finds nothing to drop.
        Running r = running.remove(url);
        if (r != null) {
            r.cancel();
        }
    }

    public void cancelAllTask() {
        // Removing while iterating is allowed here, since the concurrent map's iterator does not
        // throw on change.
        for (String url : running.keySet()) {
            cancelDownload(url);
        }
    }

    private final class Running {
        final ProgressiveDownloader downloader;
        final Runnable progress;
        volatile Future<?> future;

        Running(ProgressiveDownloader downloader, Runnable progress) {
            this.downloader = downloader;
            this.progress = progress;
        }

        void cancel() {
            downloader.cancel();
            if (future != null) {
                // Interrupts the pool thread if the task is running, or keeps it from starting if
                // it is still queued.
                future.cancel(true);
            }
            mainHandler.removeCallbacks(progress);
        }
    }
}
