/*
 * Singleton entry point that turns download requests into RxJava Observables of FileInfo. It is
 * backed by a normal dispatcher and a priority dispatcher, both built with the same running cap.
 * Each map holds at most one Observable per url, so a repeated request gets the stored Observable.
 * The complete, error and dispose hooks remove that entry, so a later request starts a new
 * download. priorityDownload instead publishes and connects at once, runs on the io scheduler with
 * no subscriber, and is tracked in a third map. Request methods are synchronized on the instance,
 * so each lookup and its insert happen together.
 */
package mt.util.http.download;

import androidx.annotation.NonNull;

import androidx.collection.ArrayMap;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import mt.util.log.MLog;

/**
 * <h4> 下载任务逻辑流程 </h4>
 * <p><strong>POST:</strong><p/>
 * <pre>
 *     1、先判断任务是否相同,根据Url判断, 如果是,更新任务优先级，将任务优先级提升到最大，并且推回任务队列
 *     2、任务不相同，然后创建任务,并且判断是否重名，如果重名抛出异常
 *     3、如果任务没有队列没有重名,是否可以立即执行,如果可以则执行当前任务
 *     4、如果任务队列已满,则放入队列,等待调度
 *
 * </pre>
 * <p><strong>DONE:</strong><p/>
 * <pre>
 *     1、调剂逻辑，调剂任务完毕之后，会自动调度执行队列
 *     2、任务取消
 *
 * </pre>
 */
public class DownloadMgr {
    public static final int DEFAULT_MAX_RUNNING_COUNT = 3;
    static final String TAG = "Downloader";
    private static volatile DownloadMgr sINS;
    /**
     * Read when the singleton builds its dispatchers. Later changes through setMaxDownloadingCount
     * reach only the normal dispatcher.
     */
    private static int sMaxDownloadingCount = DEFAULT_MAX_RUNNING_COUNT;
    private DownloadDispatcher mDispatcher = new DownloadDispatcher(sMaxDownloadingCount);
    private PriorityDownloadDispatcher mPriorityDownloadDispatcher = new PriorityDownloadDispatcher(sMaxDownloadingCount);
    /**
     * These are synchronized maps because the removal hooks run on whatever thread completes,
     * fails or disposes, outside the instance lock.
     */
    private Map<String, Observable<FileInfo>> mDownloadingMap = Collections.synchronizedMap(new ArrayMap<>());
    private Map<String, Observable<FileInfo>> mPriorityDownloadingMap = Collections.synchronizedMap(new ArrayMap<>());
    private Map<String, io.reactivex.observables.ConnectableObservable<FileInfo>> mConnectablePriorityDownloadingMap = Collections.synchronizedMap(new ArrayMap<>());

    private DownloadMgr() {
        mDispatcher.setMaxDownloadCount(sMaxDownloadingCount);
        mPriorityDownloadDispatcher.setMaxDownloadCount(sMaxDownloadingCount);
    }


    public static DownloadMgr getIns() {
        // Double-checked locking. sINS is volatile, so a thread that skips the lock still sees a
        // fully built instance.
        if (sINS == null) {
            synchronized (DownloadMgr.class) {
                if (sINS == null) {
                    sINS = new DownloadMgr();
                }
            }
        }
        return sINS;
    }

    /**
     * 最小只有1
     *
     * @param count 重新设置下载并发数
     */
    public static void setDefaultMaxDownloadingCount(int count) {
        if (count < 1) {
            return;
        }
        // Counts below 1 are ignored. The value goes to HttpDownloadSpeedMonitor rather than being
        // applied here.
        HttpDownloadSpeedMonitor.INSTANCE.setMaxDefaultDownloadCount(count);
    }

    static void setMaxDownloadingCount(int count) {
        // Counts below 1 are ignored. Before the singleton exists, only the static value changes,
        // and it is used when the singleton is created.
        if (count < 1) {
            return;
        }
        sMaxDownloadingCount = count;
        if (sINS != null) {
            sINS.mDispatcher.setMaxDownloadCount(sMaxDownloadingCount);
        }
    }


    /**
     * 如果相同的下载URL已经在下载了,则会返回一个正在下载的Observable,直接等待执行结果
     *
     * @param url      下载链接地址（此方法下载任务会临时缓存）
     * @param savePath 保存路径
     * @return 下载完成的文件Observable
     */
    public Observable<File> download(String url, String savePath) {
        // Drops every event that is not done or has no file, so subscribers see only the finished
        // file. Uses share mode.
        return downloadWithProgress(url, savePath)
            .filter((info) -> info.mIsDone && info.mFile != null)
            .map((info) -> info.mFile);
    }

    /**
     * 如果相同的下载URL已经在下载了,则会返回一个正在下载的Observable,直接等待执行结果
     *
     * @param url      下载链接地址（此方法下载任务会临时缓存）
     * @param savePath 保存路径
     * @return 下载进度Observable,返回文件进度
     */
    public Observable<FileInfo> downloadWithProgress(String url, String savePath) {
        // Share mode lets concurrent subscribers for one url ride a single download.
        return downloadWithProgress(url, savePath, true);
    }

    public synchronized void priorityDownload(@NonNull String url, @NonNull String apkSavePath) {
        // The stored connectable only prevents starting the same url twice. The caller receives no
        // events from it.
        io.reactivex.observables.ConnectableObservable<FileInfo> observable = mConnectablePriorityDownloadingMap.get(url);
        if (null == observable) {
            observable = mPriorityDownloadDispatcher
                .download(url, apkSavePath, 5)
                .doOnComplete(() -> {
                    MLog.info(TAG, "URL %s Download Complete, ThreadId: %s, ThreadName: %s", url, Thread.currentThread().getId(), Thread.currentThread().getName());
                    mConnectablePriorityDownloadingMap.remove(url);
                })
                .doOnError((e) -> {
                    MLog.info(TAG, "URL %s Download Error, ThreadId: %s, ThreadName: %s", url, Thread.currentThread().getId(), Thread.currentThread().getName());
                    mConnectablePriorityDownloadingMap.remove(url);
                })
                .doOnDispose(() -> {
                    MLog.info(TAG, "URL %s Download Task Canceled! ThreadId: %s, ThreadName: %s", url, Thread.currentThread().getId(), Thread.currentThread().getName());
                    mConnectablePriorityDownloadingMap.remove(url);
                }).subscribeOn(Schedulers.io())
                .publish();
            mConnectablePriorityDownloadingMap.put(url, observable);
            // connect subscribes upstream right away, so the download starts on an io thread with
            // no subscriber. The entry is stored first, so a removal hook can never run before the
            // put.
            observable.connect();
        }
    }

    /**
     * 优先下载
     *
     * @param url      下载链接地址（ <strong> 此方法下载任务会临时缓存，当任务下载完毕之后或错误会自动清理掉 </strong> ）
     * @param savePath 保存路径
     * @param share    是否共享下载的Observable,多个订阅者共用同一次下载
     * @return 下载进度Observable,返回文件进度
     */
    public synchronized Observable<FileInfo> priorityDownloadWithProgress(@NonNull String url, @NonNull String savePath, boolean share) {
        // Unlike downloadWithProgress, a repeat request does not promote anything; it only returns
        // the stored Observable.
        Observable<FileInfo> task = mPriorityDownloadingMap.get(url);
        if (task == null) {

            Observable<FileInfo> downloadObservable = mPriorityDownloadDispatcher.download(url, savePath, 5)
                .doOnComplete(() -> {
                    MLog.info(TAG, "URL %s Download Complete", url);
                    mPriorityDownloadingMap.remove(url);
                })
                .doOnError((e) -> {
                    MLog.info(TAG, "URL %s Download Error", url);
                    mPriorityDownloadingMap.remove(url);
                })
                .doOnDispose(() -> {
                    MLog.info(TAG, "URL %s Download Task Canceled!", url);
                    mPriorityDownloadingMap.remove(url);
                });
            // share makes concurrent subscribers use one upstream subscription and therefore one
            // download. Disposing the last subscriber disposes upstream and fires the removal
            // hook.
            if (share) {
                downloadObservable = downloadObservable.share();
            }
            task = downloadObservable;
            mPriorityDownloadingMap.put(url, task);
        }
        return task;
    }

    /**
     * 下载
     *
     * @param url      下载链接地址
     * @param savePath 保存路径
     * @param share    是否共享下载的Observable,多个订阅者共用同一次下载;已在下载时会提升该任务的优先级
     * @return 下载进度Observable,返回文件进度
     */
    public synchronized Observable<FileInfo> downloadWithProgress(@NonNull String url, @NonNull String savePath, boolean share) {
        Observable<FileInfo> task = mDownloadingMap.get(url);
        if (task == null) {
            // Built without subscribing, so no task is queued until the returned Observable is
            // subscribed.
            Observable<FileInfo> downloadObservable = mDispatcher.download(url, savePath, 5)
                .doOnComplete(() -> {
                    MLog.info(TAG, "URL %s Download Complete", url);
                    mDownloadingMap.remove(url);
                })
                .doOnError((e) -> {
                    MLog.info(TAG, "URL %s Download Error", url);
                    mDownloadingMap.remove(url);
                })
                .doOnDispose(() -> {
                    MLog.info(TAG, "URL %s Download Task Canceled!", url);
                    mDownloadingMap.remove(url);
                });
            // Without share, each subscriber creates its own Downloader. A second concurrent
            // subscriber for the same url then gets the dispatcher's already-downloading error.
            if (share) {
                downloadObservable = downloadObservable.share();
            }
            mDownloadingMap.put(url, downloadObservable);
            return downloadObservable;
        } else {
            if (share) {
                // A repeat share-mode request moves a waiting task to the front of the queue so it
                // starts next.
                mDispatcher.promoteDownloadTask(url);
            }
            return task;
        }
    }
}
