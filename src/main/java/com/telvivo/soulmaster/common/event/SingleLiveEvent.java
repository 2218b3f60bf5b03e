/*
 * Extends MutableLiveData so that each setValue() raises a pending flag. The wrapper around every
 * observer forwards a change only if it can clear that flag first.
 */
package com.telvivo.soulmaster.common.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.MainThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A LiveData that delivers each value set through setValue() to its observer only once.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * One flag serves all observers, so when several are registered, only the first to see a value
     * receives it.
     */
    private final AtomicBoolean mNewValuePending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void setValue(@Nullable final T value) {
        mNewValuePending.set(true);
        super.setValue(value);
    }

    @MainThread
    @Override
    public void observe(@NonNull final LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        hasActiveObservers();
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // A value replayed to an observer that becomes active again finds the flag already
                // false and is not delivered.
                if (mNewValuePending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }
}
