package mt.util.retrofithttpclient.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import mt.util.log.MLog;

/**
 * Schedulers for the transfer chains and the RxJava error handler.
 */
public class RxSchedulerUtil {
    /** Work on the IO scheduler, results on the main thread. */
    public static <T> ObservableTransformer<T, T> applyIO2MainSchedulersTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** Errors that arrive after a chain was disposed are logged instead of crashing the app. */
    public static void setRxJavaErrorHandler() {
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    MLog.error("RxSchedulerUtil", "undeliverable error", throwable);
                }
            });
        }
    }
}
