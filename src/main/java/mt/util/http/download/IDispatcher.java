package mt.util.http.download;

import io.reactivex.Observable;

/**
 * Queues downloads and runs a limited number at once.
 */
interface IDispatcher {
    /** The third argument is the timeout in seconds (DownloadDispatcher) or the priority (PriorityDownloadDispatcher). */
    Observable<FileInfo> download(String url, String savePath, int timeoutOrPriority);

    void setMaxDownloadCount(int count);

    boolean changeDownloadTaskPriority(String url, int priority);
}
