/*
 * Delivers a failure callback; the listener is copied to a local first and skipped when null.
 */
package com.dralavo.commonutil.fileloader;

class LoadFailedRunnable implements Runnable
{
    String uri;

    String message;

    LoadingListener listener;

    @Override
    public void run()
    {
        LoadingListener listener = this.listener;
        if (listener != null)
        {
            listener.onLoadingFailed(uri, message);

        }
    }
}
