package com.dralavo.appbase.ui;

/**
 * App fragment template without extra hooks.
 */
public abstract class BaseFragment extends BizBaseFragment {
}
