/*
 * Passes each emitted pair to observer.onData as its first and second values, e.g. (url, path). A
 * null observer drops the pair.
 */
package http;

import android.util.Pair;

import io.reactivex.functions.Consumer;

import app.download.RetrofitProgressObserver;

/**
 * 消费结果
 */
class PairConsumer implements Consumer<Pair<String, String>> {
    RetrofitProgressObserver observer;

    @Override
    public void accept(Pair<String, String> pair) throws Exception {
        if (observer != null) {
            observer.onData(pair.first, pair.second);
        }
    }
}
