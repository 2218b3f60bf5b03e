/*
 * Downloads one URL with OkHttp into a sibling ".temp" file, and renames it to the target path
 * only when the stream ends without cancellation. The scheduler's executor calls run, which calls
 * download. Download reports started, progress, complete or failed through the notify methods,
 * which post to the handler when postToMainThread is set. The finally block removes the task from
 * the scheduler and starts the next pending one, so errors and cancellation also free a slot.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends LoadRequest
{

    public String url;
    public String path;
    /**
     * Read again at each callback, so AddTaskRunnable can swap in a newer listener while the
     * download runs.
     */
    public LoadingListener listener;


    public void download(String path, final String uri)
    {
        File tempFile = new File(path + ".temp");

        // 如果已经存在，则删除
        if (tempFile.exists())
        {
            tempFile.delete();
        }

        // Started is reported before the request is made, so a listener hears it even when the
        // connection then fails.
        notifyStarted(uri);

        Response resp = null;
        OutputStream out = null;
        InputStream input = null;
        try
        {
            Request req = new Request.Builder().url(uri).build();
            resp = client.newCall(req).execute();
            if (resp != null && resp.isSuccessful())
            {
                long downloadBytes = 0;
                // With no Content-Length header, or one that does not parse, the total falls back
                // to 1 byte.
                String contentLengthStr = resp.header("Content-Length", "1");
                long file_size = LoaderUtils.parseLongOrDefault(contentLengthStr, 1);
                input = resp.body().byteStream();
                out = new FileOutputStream(tempFile);
                byte[] buf = new byte[8192];
                int tmp = 0;
                int progress = 0;
                int lastProgress = 0;
                while ((tmp = input.read(buf)) > 0)
                {
                    out.write(buf, 0, tmp);
                    downloadBytes += tmp;
                    // Percent is bytes so far over the total: after the first 8192 bytes of a
                    // 32768-byte body, p = 0.25 and progress = 25.
                    float p = (float) downloadBytes * 1.0f / file_size;
                    progress = (int) (p * 100);
                    // Only a higher whole percent is published, so several reads within one
                    // percent give one callback; this.progress keeps the last value for
                    // AddTaskRunnable to replay.
                    if (progress > lastProgress)
                    {
                        this.progress = progress;
                        notifyProgress(uri, progress);
                        lastProgress = progress;
                    }

                    // Cancellation is checked after each chunk is written; the temp file is
                    // deleted and the loop left, and because the rename branch is skipped, no
                    // complete or failed callback follows.
                    if (cancelled)
                    {
                        deleteFile(tempFile);
                        break;
                    }
                }

                if (!cancelled)
                {
                    tempFile.renameTo(new File(path));
                    notifyComplete(uri, path);
                }
            }
            else
            {
                notifyFailed(uri, "下载失败");
            }
        }
        catch (Exception e)
        {
            LoaderUtils.logError(e.toString());

            e.printStackTrace();

            // An InterruptedException keeps the temp file and sends no failure callback; other
            // errors delete the partial file and report the exception message.
            if (!(e instanceof InterruptedException))
            {
                deleteFile(tempFile);
                notifyFailed(uri, e.getMessage());
            }
        }
        finally
        {
            try
            {
                // Each close sits in its own try, so one failing close does not skip the others or
                // the scheduler calls below.
                if (resp != null && resp.body() != null)
                {
                    resp.body().close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Removal comes before startNext, so the finished key has left the active map when the
            // scheduler checks its size.
            scheduler.removeTask(key);
            scheduler.startNext();
        }

    }

    /**
     * Like the other notify methods, this either posts to the handler or calls the listener on the
     * download thread; the posted form reads the listener field when it runs, not when posted, and
     * skips a null listener.
     */
    protected void notifyComplete(final String uri, final String path)
    {
        Handler handler = this.handler;
        if (postToMainThread && handler != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LoadingListener current = DownloadTask.this.listener;
                    if (current != null)
                    {
                        current.onLoadingComplete(uri, path);
                    }
                }
            });
        }
        else
        {
            LoadingListener current = listener;
            if (current != null)
            {
                current.onLoadingComplete(uri, path);
            }
        }
    }

    protected void notifyFailed(final String uri, final String message)
    {
        Handler handler = this.handler;
        if (postToMainThread && handler != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LoadingListener current = DownloadTask.this.listener;
                    if (current != null)
                    {
                        current.onLoadingFailed(uri, message);
                    }
                }
            });
        }
        else
        {
            LoadingListener current = listener;
            if (current != null)
            {
                current.onLoadingFailed(uri, message);
            }
        }
    }

    /**
     * Tasks are equal when their url strings match; a null url here lands in the catch and yields
     * false.
     */
    @Override
    public boolean equals(Object obj)
    {

        if (obj != null && obj instanceof DownloadTask)
        {
            try
            {
                return url.equals(((DownloadTask) obj).url);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public void run()
    {
        download(path, url);
    }

    private void deleteFile(File tempFile)
    {
        if (tempFile != null && tempFile.exists())
        {
            tempFile.delete();
        }
    }

    protected void notifyStarted(final String uri)
    {
        Handler handler = this.handler;
        if (postToMainThread && handler != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LoadingListener current = DownloadTask.this.listener;
                    if (current != null)
                    {
                        current.onLoadingStarted(uri);
                    }
                }
            });
        }
        else
        {
            LoadingListener current = listener;
            if (current != null)
            {
                current.onLoadingStarted(uri);
            }
        }
    }

    protected void notifyProgress(final String uri, final int progress)
    {
        Handler handler = this.handler;
        if (postToMainThread && handler != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LoadingListener current = DownloadTask.this.listener;
                    if (current != null)
                    {
                        current.onLoadingProgressUpdate(uri, progress);
                    }
                }
            });
        }
        else
        {
            LoadingListener current = listener;
            if (current != null)
            {
                current.onLoadingProgressUpdate(uri, progress);
            }
        }
    }

}
