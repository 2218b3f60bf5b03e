/*
 * Fragment version of the presenter holder: the presenter is created through a PresenterFactory
 * and initialised from saved state in onCreate, then receives each lifecycle callback after the
 * superclass. Here setup follows super.onCreate, which still precedes onCreateView, so the init
 * hooks in BaseFragment can use it.
 */
package com.dralavo.ui.basic;

import android.os.Bundle;

import androidx.annotation.NonNull;

import lib.base.ui.mvp.AbstractRequestTask;
import lib.base.ui.mvp.MvpView;
import lib.base.ui.mvp.PresenterFactory;
import lib.base.ui.mvp.PresenterHolder;

public abstract class BaseMvpFragment<P extends AbstractRequestTask<V>, V extends MvpView> extends BaseFragment implements PresenterHolder<P, V> {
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
        // Unchecked cast, so the concrete fragment must itself implement V.
        return (V) this;
    }

    public P obtainPresenter() {
        if (mPresenter == null) {
            mPresenter = getPresenterFactory().createPresenter();
        }
        return mPresenter;
    }

    @NonNull
    public PresenterFactory<P, V> getPresenterFactory() {
        // Built once and bound to this fragment as its holder.
        if (mPresenterFactory == null) {
            mPresenterFactory = new PresenterFactory<P, V>(this);
        }
        return mPresenterFactory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        obtainPresenter();
        getPresenterFactory().initPresenter(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onStop();
    }
}
