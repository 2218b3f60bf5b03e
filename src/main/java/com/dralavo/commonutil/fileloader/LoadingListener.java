/*
 * Callbacks a download reports, each keyed by the uri string: start, percent progress, completion
 * with file path, or failure message.
 */
package com.dralavo.commonutil.fileloader;

public interface LoadingListener
{

    void onLoadingStarted(String uri);

    void onLoadingProgressUpdate(String uri, int progress);

    void onLoadingComplete(String uri, String filePath);

    void onLoadingFailed(String uri, String message);

}
