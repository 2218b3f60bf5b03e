/*
 * Relays every event of a String request to an optional observer and keeps ApiClient's tag
 * registry in step. onSubscribe stores the Disposable under tag, and a result or an error removes
 * it. client must be assigned before subscribing, since every callback except progress uses it.
 */
package http;

import io.reactivex.disposables.Disposable;

import app.download.RetrofitProgressObserver;

class StringObserver extends RetrofitProgressObserver<String> {
    RetrofitProgressObserver observer;
    Object tag;
    ApiClient client;

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        client.addCall(tag, d);
        if (observer != null) {
            observer.onSubscribe(d);
        }
    }

    @Override
    public void onResult(String s) {
        client.removeCall(tag);
        if (observer != null) {
            observer.onResult(s);
        }
    }

    @Override
    public void onException(Throwable t) {
        client.removeCall(tag);
        if (observer != null) {
            observer.onException(t);
        }
    }

    @Override
    public void onProgress(long numerator, long denominator) {
        super.onProgress(numerator, denominator);
        if (observer != null) {
            observer.onProgress(numerator, denominator);
        }
    }
}
