/*
 * Combines progress from several concurrent downloads, each identified by a key, into one value.
 * Reports may arrive on any thread. The average is computed under a lock and then applied on the
 * main thread through a scheduled task, where only increases reach onProgress.
 */
package app.download;

import app.net2.CancellableTask;
import app.net2.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 为多路同时下载设计的进度观察者。
 * 每路下载通过 reportProgress 报告各自的进度，按权重汇总后在主线程回调 onProgress；
 * 汇总进度只增不减，范围 0~1，收到结果时置为 1。
 */
public abstract class WeightedProgressObserver<T>
        implements Observer<T> {
    private HashMap<Object, Float> weights = new HashMap<>();

    private Disposable disposable;
    private CancellableTask task;

    private float maxProgress = 0;
    /**
     * Holds the number of keys from the last computation, at least 1, so the division never uses
     * zero.
     */
    private int count = 1;

    private void updateProgress(float progress) {
        // A drop is ignored. For example, one key at 1.0 yields 1.0; a second key then arriving at
        // 0 yields 0.5, which is not reported.
        if (progress > maxProgress) {
            maxProgress = progress;
            onProgress(maxProgress);
        }
    }

    private boolean isDisposed() {
        if (disposable != null) {
            return disposable.isDisposed();
        }
        return true;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        onException(e);
    }

    @Override
    public void onNext(T t) {
        updateProgress(1.f);
        onResult(t);
    }


    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        // Resubscribing restarts aggregation from zero with no keys.
        weights.clear();
        maxProgress = 0;
    }

    public abstract void onResult(T t);

    public abstract void onException(Throwable error);

    public void onStart() {

    }

    public void onProgress(float progress) {

    }


    public void reportProgress(Object key, float percent) {
        // Before onSubscribe the disposable is null, so reports are dropped.
        if (isDisposed()) {
            cancelTask();
            return;
        }
        final float progress = computeWeightedProgress(key, percent);
        task = new CancellableTask<Object>(0) {
            @Override
            public void execute() {
                updateProgress(progress);
            }
        };
        RxUtils.schedule(task);
    }

    private float computeWeightedProgress(Object key, float percent) {
        synchronized (weights) {
            // A null key stores nothing but still recomputes the current average.
            if (key != null) {
                weights.put(key, percent);
            }
            count = Math.max(1, weights.size());
            float result = 0;
            for (Map.Entry<Object, Float> entry : weights.entrySet()) {
                // Each stored percent is scaled by 1/count, count being the number of keys. Keys at
                // 0.3 and 0.5 sum to 0.4.
                result += entry.getValue() * (1.f / count);
            }
            return result;
        }
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
