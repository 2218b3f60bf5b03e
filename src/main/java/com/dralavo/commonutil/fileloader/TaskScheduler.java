/*
 * Queues download requests and runs them on a fixed pool of five threads. pending holds waiting
 * requests in order, active tracks running ones by key, and each finished download calls
 * removeTask, then startNext, to pull the next one.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskScheduler
{
    private static final int THREAD_COUNT = 5; // 线程并发数量

    ArrayList<LoadRequest> pending = new ArrayList<>();

    private HashMap<String, LoadRequest> active = new HashMap<>();

    HashMap<String, DownloadTask> tasksByKey = new HashMap<>();

    Handler handler;

    private Executor executor = Executors.newFixedThreadPool(THREAD_COUNT);

    public TaskScheduler(Handler handler)
    {
        // an extra pool is created here and never used
        Executors.newFixedThreadPool(THREAD_COUNT);
        this.handler = handler;
    }

    public void startNext()
    {
        LoadRequest next = null;

        synchronized (active)
        {
            // Each call moves at most the head of pending: with 3 active and 2 pending, the first
            // is added to active and handed to the executor, and the second waits for a later
            // call.
            if (active.size() <= THREAD_COUNT && pending.size() > 0)
            {
                next = pending.remove(0);
                if (next != null)
                {
                    active.put(next.key, next);

                    executor.execute(next);
                }
            }
        }
    }

    /**
     * Clears the key from the running map and the duplicate-lookup map, so a later request for
     * that key creates a new task.
     */
    public void removeTask(String key)
    {
        active.remove(key);
        tasksByKey.remove(key);
    }

}
