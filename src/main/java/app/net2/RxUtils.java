/*
 * Helpers around RxJava scheduling: they run CancellableTask work on the Android main thread after
 * an optional delay, apply an io-to-main thread transformer, and install a global handler for
 * errors RxJava cannot deliver.
 */
package app.net2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

public class RxUtils {

    public static <T> void schedule(CancellableTask<T> task) {
        // A zero delay still goes through the scheduler, so execute always runs later and never
        // inline.
        scheduleDelayed(task, 0);
    }

    public static void installUndeliverableHandler() {
        // Leaves any existing handler in place, and skips setting one after lockdown, where
        // RxJavaPlugins would reject it.
        if (RxJavaPlugins.getErrorHandler() != null || RxJavaPlugins.isLockdown()) {
            return;
        }
        // 忽略 IO 与中断异常，其余运行时错误交给当前线程的未捕获异常处理器
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                if (error instanceof UndeliverableException) {
                    // Undeliverable errors are unwrapped so that the checks below see the original
                    // cause.
                    error = error.getCause();
                }

                // IO failures, including socket errors, are dropped silently, as are interruptions
                // below.
                if (error instanceof IOException || error instanceof SocketException) {
                    return;
                }
                if (error instanceof InterruptedException) {
                    return;
                }
                if (error instanceof NullPointerException || error instanceof IllegalArgumentException) {
                    Thread.currentThread().getUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), error);
                    return;
                }
                // Any type not matched by a branch falls through to the uncaught exception handler.
                if (error instanceof IllegalStateException) {
                    Thread.currentThread().getUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), error);
                    return;
                }
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), error);
            }
        });

    }

    public static <T> void scheduleDelayed(CancellableTask<T> task, long delay) {
        scheduleWithDelay(task, delay, TimeUnit.MILLISECONDS);
    }

    public static <T> void scheduleWithDelay(final CancellableTask<T> task, long delay, TimeUnit unit/*时间单位*/) {
        // For each task, the chain waits for the delay, calls prepare on a background thread, then
        // calls execute on the main thread. Errors, including exceptions from prepare or execute,
        // are only printed.
        Observable.just(task).delay(delay, unit).doOnNext(new Consumer<CancellableTask<T>>() {
            @Override
            public void accept(CancellableTask<T> task) throws Exception {
                task.prepare();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs synchronously during subscribe, so the task can be cancelled as
                        // soon as this method returns; cancelling before execute means execute is
                        // never called.
                        task.setDisposable(disposable);
                    }
                })
                .subscribe(new Consumer<CancellableTask<T>>() {
                    @Override
                    public void accept(CancellableTask<T> task) throws Exception {
                        task.execute();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    //指定Observable执行在工作线程,回调执行在主线程
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        // Use with compose so that upstream work subscribes on the io scheduler and every emission
        // and terminal event is delivered on the main thread.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> tObservable) {
                return tObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
