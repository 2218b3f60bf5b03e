/*
 * Relays subscription, start, progress, result and exception events to the observer held in
 * downstream, and drops them when it is null. Only onSubscribe and onProgress also run the base
 * class's own handling first, so this object keeps its own subscription and progress state too.
 */
package com.telvivo.soulmaster.upload;

import app.download.WeightedProgressObserver;
import io.reactivex.disposables.Disposable;

/**
 * 事件中继给downstream
 **/
final class ForwardingObserver extends WeightedProgressObserver {

    /**
     * Target of every relayed call; it may stay null, which silently drops events.
     */
    WeightedProgressObserver downstream;

    @Override
    public void onResult(Object o) {
        if (downstream != null) {
            downstream.onResult(o);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        if (downstream != null) {
            downstream.onSubscribe(d);
        }
    }

    @Override
    public void onStart() {
        if (downstream != null) {
            downstream.onStart();
        }
    }

    @Override
    public void onException(Throwable e) {
        if (downstream != null) {
            downstream.onException(e);
        }
    }

    @Override
    public void onProgress(float progressP) {
        super.onProgress(progressP);
        if (downstream != null) {
            downstream.onProgress(progressP);
        }
    }
}
