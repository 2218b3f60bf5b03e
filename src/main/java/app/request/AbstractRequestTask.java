package app.request;

import java.lang.ref.WeakReference;

/**
 * A request bound weakly to the view it answers; cancelling lets go of the view.
 */
public abstract class AbstractRequestTask<V> {

    private WeakReference<V> target;

    public void setTarget(V view) {
        target = new WeakReference<>(view);
    }

    public V getTarget() {
        return target == null ? null : target.get();
    }

    public void cancel() {
        target = null;
    }
}
