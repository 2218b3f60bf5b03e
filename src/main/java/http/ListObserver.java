/*
 * Forwards the events of a stream that yields a list of url and path pairs to a
 * WeightedProgressObserver, and ties the subscription to a tag in ApiClient. onSubscribe stores
 * the Disposable under tag, and a result or an error removes it, so client and tag must be set
 * before subscribing or these calls fail. The plain observer sees only onSubscribe; results,
 * progress and errors go to weightedObserver alone.
 */
package http;

import android.util.Pair;

import io.reactivex.disposables.Disposable;

import app.download.RetrofitProgressObserver;
import app.download.WeightedProgressObserver;

import java.util.List;

class ListObserver extends WeightedProgressObserver<List<Pair<String, String>>> {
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
    public void onResult(List<Pair<String, String>> s) {
        client.removeCall(tag);
        if (weightedObserver != null) {
            weightedObserver.onResult(s);
        }
    }

    @Override
    public void onProgress(float f) {
        super.onProgress(f);
        if (weightedObserver != null) {
            weightedObserver.onProgress(f);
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
