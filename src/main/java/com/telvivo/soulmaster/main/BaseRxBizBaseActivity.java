/*
 * Gives the activity one lazily created CompositeDisposable that addDisposable fills and onDestroy
 * clears, disposing every subscription added through it.
 */
package com.telvivo.soulmaster.main;

import com.dralavo.appbase.ui.BizBaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @desc BizBaseActivity 带 Rx 的基类
 */
public abstract class BaseRxBizBaseActivity extends BizBaseActivity {
    private CompositeDisposable disposables;

    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * CompositeDisposable.clear disposes its contents but keeps the container usable, so adds made
     * after an early clear still work.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDisposables();
    }
}
