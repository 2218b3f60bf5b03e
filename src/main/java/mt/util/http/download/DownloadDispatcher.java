/*
 * Schedules Downloader tasks with a cap on how many run at once. Tasks over the cap wait in a
 * ready deque, and each finished task frees a slot that tryDownload fills from the front of that
 * deque. Running tasks execute on a lazily created, unbounded thread pool, and the OkHttp client's
 * per-host limit is set to the same cap. A request whose url is already waiting or running is
 * rejected after that task is moved to the front. A different url aimed at the same save file is
 * rejected too. Both deques are only touched inside methods that hold the dispatcher's lock.
 */
package mt.util.http.download;

import androidx.annotation.NonNull;

import android.text.TextUtils;

import androidx.annotation.Nullable;


import io.reactivex.Observable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mt.util.http.OkhttpClientMgr;
import mt.util.log.MLog;

import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

class DownloadDispatcher implements IDispatcher {
	@Nullable
	private ExecutorService executorService;
	/**
	 * New waiting tasks are added at the front and taken from the front, so the most recently
	 * added waiting task starts next. Promotion also moves a task to the front.
	 */
	private final Deque<Downloader> mReadyDownloaders = new LinkedList<>();
	private final Deque<Downloader> mRuningDownloaders = new ArrayDeque<>();
	/**
	 * Can be changed by setMaxDownloadCount while tasks are running.
	 */
	private int mMaxRunningTask;
	private OkHttpClient mHttpClient;

	DownloadDispatcher(int maxRunningTask) {
		mMaxRunningTask = maxRunningTask;
		mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(5);
		mHttpClient.dispatcher().setMaxRequestsPerHost(mMaxRunningTask);
		MLog.info(DownloadMgr.TAG, "init Max Downloading Count: %s", mMaxRunningTask);
	}

	private synchronized void addDownloadTask(Downloader task) {
		// If the same url is already waiting or running, this new Downloader is never started, so
		// its own emitter gets an error instead of waiting forever.
		if (promoteDownloadTask(task.getUrl())) {
			MLog.info(DownloadMgr.TAG, "Had Promote Task: " + task.getSaveFile().getName());
			MLog.warn(DownloadMgr.TAG, "Warning! Task " + task.getUrl() + " is Downloading, This request will be ignore! if you want receive observable event , you can use share mode");
			throw new IllegalStateException("Task is already downloading, Url: " + task.getUrl());
		} else if (checkExistSaveSameFileTask(task)) {
			throw new IllegalArgumentException(" Difference Url but SaveFile is same, Path: " + task.getSaveFile().getAbsolutePath());
		} else if (mRuningDownloaders.size() < mMaxRunningTask) {
			performDownload(task);
			mRuningDownloaders.add(task);
		} else {
			MLog.info(DownloadMgr.TAG, "Add waiting list! Task: " + task.getSaveFile().getName());
			mReadyDownloaders.addFirst(task);
		}
	}

	/**
	 * Only called from addDownloadTask, under its lock. Canceled tasks are ignored, so their save
	 * file can be reused at once.
	 */
	private boolean checkExistSaveSameFileTask(Downloader checkTask) {
		for (Downloader downloadTask : mReadyDownloaders) {
			if (checkTask.getSaveFile().equals(downloadTask.getSaveFile()) && !downloadTask.isCanceled()) {
				return true;
			}
		}

		for (Downloader downloadTask : mRuningDownloaders) {
			if (checkTask.getSaveFile().equals(downloadTask.getSaveFile()) && !downloadTask.isCanceled()) {
				return true;
			}
		}

		return false;
	}

	private synchronized ExecutorService executorService() {
		if (executorService == null) {
			// Core size 0 with a SynchronousQueue means each submit reuses an idle thread or
			// creates a new one. Idle threads end after 60 seconds. Concurrency is limited by the
			// dispatcher's cap, not by the pool.
			executorService = new ThreadPoolExecutor(0, 2147483647, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), Util.threadFactory("Download Dispatcher", false));
		}
		return executorService;
	}

	private synchronized void finishDownload(Downloader task) {
		boolean removeResult = mRuningDownloaders.remove(task);
		MLog.info(DownloadMgr.TAG, "Finish Download: " + task.getSaveFile().getName() + " Remove " + removeResult);
		tryDownload();
	}

	private void performDownload(Downloader downloader) {
		MLog.info(DownloadMgr.TAG, "Perform Download! Task: " + downloader.getSaveFile().getName());
		// finishDownload runs after download() returns, which frees the slot and starts the next
		// waiting task.
		executorService().submit(() -> {
			downloader.download();
			finishDownload(downloader);
		});
	}

	private synchronized void tryDownload() {
		// Example: cap 3, 1 running, 4 waiting; the loop starts the two front tasks and leaves 2
		// waiting.
		while (mRuningDownloaders.size() < mMaxRunningTask && !mReadyDownloaders.isEmpty()) {
			Downloader readyDownloadTask = mReadyDownloaders.removeFirst();
			if (readyDownloadTask.isCanceled()) {
				MLog.info(DownloadMgr.TAG, "Had been Canceled! url:" + readyDownloadTask.getSaveFile().getAbsolutePath());
				// Skip the canceled task and schedule the next waiting one
				tryDownload();
			} else {
				performDownload(readyDownloadTask);
				mRuningDownloaders.add(readyDownloadTask);
			}
		}
	}

	@Override
	public Observable<FileInfo> download(@NonNull String url, @NonNull String savePath, int timeoutInSecond) {
		// Nothing is queued until someone subscribes. Exceptions thrown in this callback (bad
		// input, duplicate url, duplicate save file) reach the subscriber as onError.
		return Observable.create((emitter) -> {
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(savePath)) {
				Downloader downloadTask = new Downloader(url, savePath, emitter, timeoutInSecond);
				addDownloadTask(downloadTask);
			} else {
				throw new IllegalArgumentException("Url or savePath is Illegal!");
			}
		});
	}

	/**
	 * Returns true if the url is waiting (it is then moved to the front so it starts next) or
	 * already running. Canceled tasks do not count. DownloadMgr also calls this when a shared
	 * download is requested again.
	 */
	synchronized boolean promoteDownloadTask(String url) {
		Downloader task = null;
		for (Downloader downloadTask : mReadyDownloaders) {
			if (url.equals(downloadTask.getUrl()) && !downloadTask.isCanceled()) {
				task = downloadTask;
				break;
			}
		}

		if (task != null) {
			mReadyDownloaders.remove(task);
			mReadyDownloaders.addFirst(task);
			MLog.info(DownloadMgr.TAG, "Promote Task Success! Task: " + task.getSaveFile().getName());
			return true;
		}

		for (Downloader downloadTask : mRuningDownloaders) {
			if (url.equals(downloadTask.getUrl()) && !downloadTask.isCanceled()) {
				MLog.info(DownloadMgr.TAG, "Is Downloading Not Need Promote again!: " + downloadTask.getSaveFile().getName());
				return true;
			}
		}

		return false;
	}

	@Override
	public void setMaxDownloadCount(int count) {
		mMaxRunningTask = count;
		MLog.info(DownloadMgr.TAG, "set Max Downloading Count: %s", mMaxRunningTask);
		// Raising the limit starts waiting tasks here until the running set is full. Lowering it
		// does not stop running tasks.
		tryDownload();
		mHttpClient.dispatcher().setMaxRequestsPerHost(mMaxRunningTask);
	}

	@Override
	public boolean changeDownloadTaskPriority(@NonNull String url, int priority) {
		return false;
	}
}
