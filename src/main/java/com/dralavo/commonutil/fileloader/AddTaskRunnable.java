/*
 * Registers a download with the scheduler, merging requests that share a key. Holding the
 * pending-list lock across the lookup and the insert means two callers with the same key cannot
 * both queue a task. A new key is queued and startNext is tried, while an existing task takes the
 * newer listener.
 */
package com.dralavo.commonutil.fileloader;

class AddTaskRunnable implements Runnable
{

    DownloadTask task;

    TaskScheduler scheduler;

    @Override
    public void run()
    {
        synchronized (scheduler.pending)
        {
            DownloadTask existing = scheduler.tasksByKey.get(task.key);

            if (existing == null)
            {
                LoaderUtils.logDebug("下载任务不存在，新建个任务！");

                scheduler.tasksByKey.put(task.key, task);
                scheduler.pending.add(task);

                scheduler.startNext();
            }
            else
            {
                existing.listener = task.listener;
                if (existing.listener != null)
                {
                    // The replay is posted to the main handler, so the new listener hears started
                    // and the task's last recorded percent before the later callbacks.
                    scheduler.handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            LoaderUtils.logDebug("下载任务已经存在，当前进度：" + existing.progress);

                            existing.listener.onLoadingStarted(existing.key);

                            existing.listener.onLoadingProgressUpdate(existing.key, existing.progress);

                        }
                    });
                }
            }
        }
    }
}
