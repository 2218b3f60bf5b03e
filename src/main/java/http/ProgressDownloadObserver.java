/*
 * Forwards per-tag byte progress to a plain observer and, as a fraction, to a
 * WeightedProgressObserver. Results and errors are dropped.
 */
package http;

import app.download.RetrofitProgressObserver;
import app.download.WeightedProgressObserver;

/**
 * 转发进度回调
 */
class ProgressDownloadObserver extends RetrofitProgressObserver {
    RetrofitProgressObserver observer;
    WeightedProgressObserver weightedObserver;

    @Override
    public void onResult(Object o) {
        // ignore
    }

    @Override
    public void onProgress(Object tag, long total, long current) {
        super.onProgress(tag, total, current);
        if (observer != null) {
            observer.onProgress(tag, total, current);
        }
        if (weightedObserver != null) {
            // The 1f factor makes the division floating point, e.g. 250 of 1000 gives 0.25.
            // Integer division would report 0 until the last byte.
            weightedObserver.reportProgress(tag, current * 1f / total);
        }
    }

    @Override
    public void onException(Throwable t) {
        // ignore
    }
}
