package mt.util.retrofithttpclient.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Observer of a batch of transfers: each result, the end of the batch, a failure, and the overall
 * progress (the mean of the files' progress, 0..1).
 */
public abstract class MultiFileCallbackObserver<T> implements Observer<T> {
    private final Map<Object, Float> progressMap = new HashMap<>();
    private int taskCount;

    public abstract void onMultiSuccess(T obj);

    public abstract void onMultiFailure(Throwable e);

    /** The whole batch has ended. */
    public void onMultiSuccess() {
    }

    public void onMultiLoading(float progress) {
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    /** One file's progress (0..1) changed. */
    public void onLoadingChange(Object tag, float progress) {
        float sum = 0;
        synchronized (progressMap) {
            progressMap.put(tag, progress);
            for (Float p : progressMap.values()) {
                sum += p;
            }
        }
        onMultiLoading(taskCount > 0 ? sum / taskCount : 0);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onMultiSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onMultiFailure(e);
    }

    @Override
    public void onComplete() {
        onMultiSuccess();
    }
}
