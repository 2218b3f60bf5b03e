/*
 * Base callback usable both as an RxJava Observer and as a Retrofit Callback; it delivers a result
 * or an error to abstract hooks and relays progress to the main thread. Progress is accepted only
 * while the Disposable received in onSubscribe is live. Each result or error callback cancels the
 * pending progress task and drops the Disposable, so later progress calls are ignored.
 */
package app.download;

import app.net2.CancellableTask;
import app.net2.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitProgressObserver<T>
        implements Observer<T>, Callback<T> {

    private Disposable disposable;

    private CancellableTask task;
    private Object data;

    private List<RetrofitProgressObserver> observers = new ArrayList<>();

    private void clearState() {
        disposable = null;
        if (observers != null) {
            observers.clear();
            observers = null;
        }
    }

    public boolean isCancelled() {
        // A null disposable, whether before onSubscribe or after clearState, counts as cancelled.
        if (disposable != null) {
            return disposable.isDisposed();
        }
        return true;
    }

    public void postProgress(final long max, final long progress) {
        if (isCancelled()) {
            cancelTask();
            return;
        }
        // Each call replaces task, so cancelTask can cancel only the most recently scheduled
        // update.
        task = new CancellableTask<Object>(0) {
            @Override
            public void execute() {
                onProgress(max, progress);
            }
        };
        RxUtils.schedule(task);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        onException(e);
        cancelTask();
        clearState();
    }


    @Override
    public void onFailure(Call<T> call, Throwable e) {
        onException(e);
        cancelTask();
        clearState();
    }

    @Override
    public void onNext(T t) {
        onResult(t);
        cancelTask();
        clearState();
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // A non-2xx response becomes an error carrying the HTTP status message.
        if (response.isSuccessful()) {
            onResult(response.body());
        } else {
            onException(new Throwable(response.message()));
        }
        cancelTask();
        clearState();
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
        if (observers != null) {
            for (RetrofitProgressObserver o : observers) {
                if (o != null) {
                    o.onSubscribe(d);
                }
            }
        }
    }

    public void onProgress(long max, long progress) {
        // The three-argument hook is called only when data is non-null.
        if (data != null) {
            onProgress(data, max, progress);
        }
    }

    public void onProgress(Object data, long max, long progress) {

    }

    public void onData(Object data, T result) {

    }

    public void onDataError(Object data, Throwable error) {

    }

    public abstract void onResult(T result);

    public abstract void onException(Throwable error);

    private void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
