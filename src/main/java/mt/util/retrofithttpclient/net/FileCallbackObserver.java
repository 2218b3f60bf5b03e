package mt.util.retrofithttpclient.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Observer of one transfer: the result or the failure, and the bytes done so far. A tagged
 * observer (one file of a batch) reports its progress with its tag.
 */
public abstract class FileCallbackObserver<T> implements Observer<T> {
    private T tag;
    private Disposable disposable;
    private List<FileCallbackObserver<?>> childCallBackList;

    public abstract void onSuccess(T obj);

    public abstract void onFailure(Throwable e);

    /** Bytes done of total; by default reported again with this observer's tag. */
    public void onLoading(long cur, long total) {
        onLoading(tag, total, cur);
    }

    public void onLoading(T tag, long total, long cur) {
    }

    /** One file of a batch is done. */
    public void onSuccess(T tag, Object result) {
    }

    /** One file of a batch failed. */
    public void onFailure(T tag, Throwable e) {
    }

    public void setTag(T tag) {
        this.tag = tag;
    }

    public void setChildCallBackList(List<FileCallbackObserver<?>> childCallBackList) {
        this.childCallBackList = childCallBackList;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}
