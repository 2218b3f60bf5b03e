/*
 * Shared state for a queued request: key identifies it in the scheduler maps, and the volatile
 * cancelled flag lets another thread stop a running download.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;

import okhttp3.OkHttpClient;

public class LoadRequest extends Thread implements Runnable
{

    protected OkHttpClient client;

    public String key;

    public volatile boolean cancelled;

    public int progress;

    public Handler handler;

    public boolean postToMainThread;

    public TaskScheduler scheduler;
}
