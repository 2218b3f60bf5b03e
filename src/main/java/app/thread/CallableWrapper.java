/*
 * Runs the delegate Callable, printing any Exception and returning null instead of rethrowing it.
 */
package app.thread;

import java.util.concurrent.Callable;

final class CallableWrapper implements Callable {
    Callable delegate;

    @Override
    public Object call() {
        try {
            return delegate.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
