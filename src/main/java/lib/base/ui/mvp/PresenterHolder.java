package lib.base.ui.mvp;

/**
 * A screen holding its presenter and acting as the presenter's view.
 */
public interface PresenterHolder<P extends AbstractRequestTask<V>, V extends MvpView> {
    P getPresenter();

    V getMvpView();
}
