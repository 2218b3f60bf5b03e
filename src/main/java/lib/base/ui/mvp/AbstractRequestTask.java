package lib.base.ui.mvp;

import android.os.Bundle;

/**
 * Presenter base: holds its view and follows the screen's lifecycle.
 */
public abstract class AbstractRequestTask<V extends MvpView> {
    private V mvpView;

    void attach(V view, Bundle savedInstanceState) {
        mvpView = view;
        onCreate(savedInstanceState);
    }

    public V getMvpView() {
        return mvpView;
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mvpView = null;
    }
}
