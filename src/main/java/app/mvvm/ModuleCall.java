/*
 * Runs a wrapped RxJava source once, doing the work on the io scheduler and handing each outcome
 * to a Callback2 as a Result2 on the Android main thread. enqueue picks one of four subscribe
 * helpers by the source's runtime type. Each helper stores its Disposable or Subscription so
 * cancel2 can stop the stream, and routes items and errors through deliver. The done and cancelled
 * flags are shared between the subscriber callbacks and cancel2, and isFinished reports either one
 * to the pool that prunes finished calls. A second enqueue throws, and an enqueue after cancel2
 * subscribes to nothing.
 */
package app.mvvm;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

public class ModuleCall<T> {
    // an Observable, Single, Flowable or Maybe
    private Object source;
    // a Disposable or a Subscription, depending on the source type
    private Object disposable;

    /**
     * Volatile because the callbacks set these on the main thread while isFinished, enqueue and
     * cancel2 may read them from other threads.
     */
    private volatile boolean done = false;
    private volatile boolean cancelled = false;

    /**
     * Read and written only inside the synchronized block in enqueue.
     */
    private boolean enqueued = false;

    private Callback2<T> callback;

    public ModuleCall(Observable<T> observable) {
        this.source = observable;
    }

    public boolean isFinished() {
        return done || cancelled;
    }

    /**
     * Sets cancelled before disposing so deliver ignores results already posted to the main
     * thread. If called before subscription, no handle exists yet and only the flag is set, so
     * enqueue later returns without subscribing.
     */
    public void cancel2() {
        cancelled = true;
        if (disposable instanceof Disposable) {
            ((Disposable) disposable).dispose();
        } else if (disposable instanceof Subscription) {
            ((Subscription) disposable).cancel();
        }
    }

    public void enqueue(Callback2<T> callback) {
        synchronized (this) {
            // The check and set share one lock, so of two concurrent callers only one proceeds and
            // the other gets an IllegalStateException.
            if (enqueued) {
                throw new IllegalStateException("每个ModuleCall只能enqueue一次");
            }
            enqueued = true;
        }
        // A cancelled call returns here silently and its callback is never invoked.
        if (cancelled || done) {
            return;
        }
        // Stored before subscribing so deliver can see it when the first result arrives.
        this.callback = callback;
        if (source instanceof Observable) {
            subscribeObservable((Observable<T>) source);
        } else if (source instanceof Single) {
            subscribeSingle((Single<T>) source);
        } else if (source instanceof Flowable) {
            subscribeFlowable((Flowable<T>) source);
        } else {
            subscribeMaybe((Maybe<T>) source);
        }
    }

    private void subscribeObservable(Observable<T> observable) {
        // subscribeOn moves the upstream work to an io thread; observeOn makes every callback
        // below, and so deliver, run on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull T t) {
                        Result2<T> result = new Result2<T>(t, null);
                        deliver(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The error is delivered with null data, and done is set only after the
                        // callback returns.
                        Result2<T> result = new Result2<T>(null, e);
                        deliver(result);
                        done = true;
                    }

                    @Override
                    public void onComplete() {
                        // Completion sends nothing to the callback; an Observable that completes
                        // empty never invokes it.
                        done = true;
                    }
                });
    }

    private void subscribeSingle(Single<T> single) {
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    // A Single yields exactly one outcome, either a value here or an error below.
                    @Override
                    public void onSuccess(@NonNull T t) {
                        Result2<T> result = new Result2<T>(t, null);
                        deliver(result);
                        done = true;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Result2<T> result = new Result2<T>(null, e);
                        deliver(result);
                        done = true;
                    }
                });
    }

    private void subscribeFlowable(Flowable<T> flowable) {
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<T>() {
                    @Override
                    public void onSubscribe(@NonNull Subscription d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(T t) {
                        Result2<T> result = new Result2<T>(t, null);
                        deliver(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Result2<T> result = new Result2<T>(null, e);
                        deliver(result);
                        done = true;
                    }

                    @Override
                    public void onComplete() {
                        done = true;
                    }
                });
    }

    private void subscribeMaybe(Maybe<T> maybe) {
        maybe.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // The parameter shadows the field, so the outer instance must be named to
                        // store the handle.
                        ModuleCall.this.disposable = disposable;
                    }

                    @Override
                    public void onSuccess(@NonNull T t) {
                        Result2<T> result = new Result2<T>(t, null);
                        deliver(result);
                        done = true;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Result2<T> result = new Result2<T>(null, e);
                        deliver(result);
                        done = true;
                    }

                    @Override
                    public void onComplete() {
                        done = true;
                    }
                });
    }

    /**
     * The cancelled check also covers results queued on the main thread before dispose took
     * effect.
     */
    private void deliver(Result2<T> result) {
        if (callback != null && !cancelled) {
            callback.onResult(result);
        }
    }
}
