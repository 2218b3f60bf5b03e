/*
 * Delivers a completion callback to listener, which must be set before run.
 */
package com.dralavo.commonutil.fileloader;

class LoadCompleteRunnable implements Runnable
{

    String uri;

    String filePath;

    LoadingListener listener;

    @Override
    public void run()
    {
        listener.onLoadingComplete(uri, filePath);
    }
}
