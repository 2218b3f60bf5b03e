/*
 * Immutable holder of a data value and an error; ModuleCall sets one and leaves the other null.
 */
package app.mvvm;

public class Result2<T> {
    public final T data;
    public final Throwable error;

    public Result2(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }
}
