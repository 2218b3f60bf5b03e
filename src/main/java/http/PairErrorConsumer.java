/*
 * Reports a stream error to observer.onDataError together with whatever pair was assigned
 * beforehand. A null observer drops the error.
 */
package http;

import android.util.Pair;

import io.reactivex.functions.Consumer;

import app.download.RetrofitProgressObserver;

/**
 * 消费异常
 */
class PairErrorConsumer implements Consumer<Throwable> {
    RetrofitProgressObserver observer;
    Pair pair;

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (observer != null) {
            observer.onDataError(pair, throwable);
        }
    }
}
