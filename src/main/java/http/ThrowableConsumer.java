/*
 * Passes a stream error, with the assigned tag, to observer.onDataError. A null observer ignores
 * it.
 */
package http;

import io.reactivex.functions.Consumer;

import app.download.RetrofitProgressObserver;

class ThrowableConsumer implements Consumer<Throwable> {
    RetrofitProgressObserver observer;
    Object tag;
    @Override
    public void accept(Throwable throwable) throws Exception {
        if (observer != null) {
            observer.onDataError(tag, throwable);
        }
    }
}
