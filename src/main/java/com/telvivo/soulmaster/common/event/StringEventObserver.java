/*
 * Adapts a String LiveData observer to a StringCallback and skips null values; the listener must
 * be set before a non-null value arrives.
 */
package com.telvivo.soulmaster.common.event;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

class StringEventObserver implements Observer<String> {

    StringSingleLiveEvent.StringCallback listener;

    @Override
    public void onChanged(@Nullable String value) {
        if (value == null) {
            return;
        }
        listener.onValue(value);
    }
}
