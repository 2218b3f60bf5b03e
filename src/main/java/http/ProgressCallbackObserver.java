/*
 * Relays a String stream's subscription, progress and errors to a WeightedProgressObserver, and
 * ties the subscription to a tag in ApiClient. onSubscribe stores the Disposable under tag, and
 * onStart and onException remove it. onResult discards the value, so the weighted observer never
 * gets a result from here. client must be set before any event arrives.
 */
package http;

import io.reactivex.disposables.Disposable;

import app.download.RetrofitProgressObserver;
import app.download.WeightedProgressObserver;

/**
 * 进度回调观察者
 */
class ProgressCallbackObserver extends WeightedProgressObserver<String> {
    WeightedProgressObserver weightedObserver;
    RetrofitProgressObserver observer;
    Object tag;
    ApiClient client;

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        client.addCall(tag, d);
        if (weightedObserver != null) {
            weightedObserver.onSubscribe(d);
        }
        if (observer != null) {
            observer.onSubscribe(d);
        }
    }

    @Override
    public void onResult(String s) {
        // ignore
    }

    @Override
    public void onProgress(float f) {
        super.onProgress(f);
        if (weightedObserver != null) {
            weightedObserver.onProgress(f);
        }
    }

    @Override
    public void onStart() {
        client.removeCall(tag);
        if (weightedObserver != null) {
            weightedObserver.onStart();
        }
    }

    @Override
    public void onException(Throwable t) {
        client.removeCall(tag);
        if (weightedObserver != null) {
            weightedObserver.onException(t);
        }
    }
}
