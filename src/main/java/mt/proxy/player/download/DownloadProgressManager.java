package mt.proxy.player.download;

import com.google.android.exoplayer2.offline.ProgressiveDownloader;

/**
 * A paywall video download and how its progress is reported.
 */
public class DownloadProgressManager {

    public interface IDownloadProgressListener {
        void downloadSuccess();

        void downloadProgress(ProgressiveDownloader progressiveDownloader);
    }

    /**
     * One URL to fetch; progress is reported every progressInterval milliseconds while it runs.
     */
    public static class DownloadTask {
        public final String url;
        public final IDownloadProgressListener listener;
        public final int progressInterval;

        public DownloadTask(String url, IDownloadProgressListener listener, int progressInterval) {
            this.url = url;
            this.listener = listener;
            this.progressInterval = progressInterval;
        }
    }
}
