/*
 * Supplies the base activity's loading view as a wrapper around a ProgressDialog built on this
 * activity; BizBaseFragment reuses the same wrapper.
 */
package com.dralavo.appbase.ui;

import android.app.ProgressDialog;

import com.dralavo.ui.basic.BaseActivity;
import com.dralavo.ui.basic.LoadingView;

/**
 * App activity base: the loading view is a blocking progress dialog.
 */
public abstract class BaseRootActivity extends BaseActivity {

    @Override
    protected LoadingView createLoadingView() {
        return new DialogLoadingView(new ProgressDialog(this));
    }

    /**
     * Maps the LoadingView calls straight onto the dialog; prepare makes it non-cancelable, so
     * back or outside taps can't dismiss it while it is shown.
     */
    static class DialogLoadingView implements LoadingView {
        private final ProgressDialog dialog;

        DialogLoadingView(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void prepare() {
            dialog.setCancelable(false);
        }

        @Override
        public void hide() {
            dialog.dismiss();
        }

        @Override
        public void show() {
            dialog.show();
        }
    }
}
