package lib.base.ui.mvp;

/**
 * Marker for a screen driven by a presenter.
 */
public interface MvpView {
}
