/*
 * Activity base that owns one presenter: onCreate creates it through a PresenterFactory bound to
 * this holder and lets the factory initialise it from saved state before BaseActivity's onCreate
 * runs the init hooks, so those hooks can already use mPresenter. Afterwards onStart, onResume,
 * onPause, onStop and onDestroy are each forwarded to the presenter after the superclass handles
 * them.
 */
package com.dralavo.ui.basic;

import android.os.Bundle;

import androidx.annotation.NonNull;

import lib.base.ui.mvp.AbstractRequestTask;
import lib.base.ui.mvp.MvpView;
import lib.base.ui.mvp.PresenterFactory;
import lib.base.ui.mvp.PresenterHolder;

public abstract class BaseMvpActivity<P extends AbstractRequestTask<V>, V extends MvpView> extends BaseActivity implements PresenterHolder<P, V> {

    protected P mPresenter;

    private PresenterFactory<P, V> mPresenterFactory;

    @NonNull
    @Override
    public P getPresenter() {
        return mPresenter;
    }

    @NonNull
    @Override
    public V getMvpView() {
        // Unchecked cast, so the concrete activity must itself implement V.
        return (V) this;
    }

    /**
     * Creates the presenter on the first call only; later calls return the same instance.
     */
    public P obtainPresenter() {
        if (mPresenter == null) {
            mPresenter = getPresenterFactory().createPresenter();
        }
        return mPresenter;
    }

    public PresenterFactory<P, V> getPresenterFactory() {
        if (mPresenterFactory == null) {
            mPresenterFactory = new PresenterFactory<P, V>(this);
        }
        return mPresenterFactory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        obtainPresenter();
        PresenterFactory<P, V> factory = getPresenterFactory();
        factory.initPresenter(savedInstanceState);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getPresenter().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPresenter().onStop();
    }
}
