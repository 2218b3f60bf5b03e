package com.telvivo.soulmaster.common.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.c0;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.p;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A LiveData that delivers each value set through b() to its observer only once.
 */
public class SingleLiveEvent<T> extends p<T> {

    /**
     * Set when a value arrives and cleared by the first observer that claims it.
     */
    private final AtomicBoolean mNewValuePending = new AtomicBoolean(false);

    /**
     * Marks the value as pending before passing it on, so the wrapper below can claim it.
     */
    @Override
    @c0
    public void b(@Nullable final T value) {
        mNewValuePending.set(true);
        super.b(value);
    }

    @c0
    @Override
    public void a(@NonNull final LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        c();
        super.a(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // compareAndSet lets exactly one delivery through per value. With several
                // observers only the first to run receives it.
                if (mNewValuePending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }
}
