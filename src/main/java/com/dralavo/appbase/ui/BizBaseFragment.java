package com.dralavo.appbase.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.dralavo.ui.basic.LoadingView;

/**
 * App fragment template; the loading view is a blocking progress dialog.
 */
public abstract class BizBaseFragment extends com.dralavo.ui.basic.BaseFragment {

    @Override
    protected LoadingView createLoadingView() {
        return new BaseRootActivity.DialogLoadingView(new ProgressDialog(getContext()));
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }
}
