/*
 * Process-wide entry point that owns one main-looper Handler and one TaskScheduler, both created
 * once by the enum constructor.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;
import android.os.Looper;

public enum FileLoader
{

    INSTANCE;

    private Handler handler;

    private TaskScheduler scheduler;

    FileLoader()
    {
        handler = new Handler(Looper.getMainLooper());
        scheduler = new TaskScheduler(handler);
    }

    /**
     * Downloads url to path on the scheduler's pool; the listener hears back on the main thread.
     */
    public void downloadFile(String path, String url, LoadingListener listener)
    {
        DownloadTask task = new DownloadTask();
        // Keying by url means a second request for the same url joins the existing task, and its
        // listener replaces the earlier one.
        task.key = url;
        task.url = url;
        task.path = path;
        task.listener = listener;
        task.client = new okhttp3.OkHttpClient();
        task.handler = handler;
        task.postToMainThread = true;
        task.scheduler = scheduler;
        AddTaskRunnable add = new AddTaskRunnable();
        add.task = task;
        add.scheduler = scheduler;
        // Run directly on the calling thread rather than posted, so the task is registered before
        // downloadFile returns.
        add.run();
    }

}
