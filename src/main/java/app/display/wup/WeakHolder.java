/*
 * Wraps a value in a WeakReference so that holding it does not keep the value alive, and get
 * returns null once the value has been collected.
 */
package app.display.wup;

import java.lang.ref.WeakReference;

public class WeakHolder<T> {
    private WeakReference<T> reference;

    public WeakHolder(T reference) {
        this.reference = new WeakReference<>(reference);
    }

    public T get() {
        if (reference == null) {
            throw new RuntimeException("Reference of must be set firstly !");
        }

        return reference.get();
    }
}
