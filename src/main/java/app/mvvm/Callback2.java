/*
 * Callback that ModuleCall invokes with each delivered item or error.
 */
package app.mvvm;

public interface Callback2<T> {
    void onResult(Result2<T> result);
}
