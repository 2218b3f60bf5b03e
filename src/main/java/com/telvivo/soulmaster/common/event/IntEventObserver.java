/*
 * Adapts an Integer LiveData observer to an IntCallback and skips null values; the listener must
 * be set before a non-null value arrives.
 */
package com.telvivo.soulmaster.common.event;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

class IntEventObserver implements Observer<Integer> {

    IntSingleLiveEvent.IntCallback listener;

    @Override
    public void onChanged(@Nullable Integer value) {
        if (value == null) {
            return;
        }
        listener.onValue(value);
    }
}
