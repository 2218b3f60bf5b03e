/*
 * Replaces the base loading overlay with a BiuLoadingView that can show text, overriding all three
 * loading methods so the base class's own overlay is never created.
 */
package mt.share.base;

import android.view.View;

import mt.util.loadingView.BiuLoadingView;

public abstract class BaseFragmentWrapper extends BaseFragment {
    private BiuLoadingView mLoadingView;

    @Override
    public void showLoadingView() {
        showLoadingView(null);
    }

    @Override
    public void showLoadingView(String text) {
        // The text is applied only when the view is first created; later calls reuse the view with
        // its first text.
        if (mLoadingView == null) {
            mLoadingView = new BiuLoadingView(getContext());

            mLoadingView.setLoadingText(text);
            mLoadingView.attachToParent(getActivity());

        }
        mLoadingView.show();
    }

    @Override
    public void hideLoadingView() {
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.hide();
        }
    }
}
