/*
 * A unit of work scheduled by RxUtils: prepare runs first, then execute runs on the main thread,
 * and cancel disposes the subscription given through setDisposable.
 */
package app.net2;

import io.reactivex.disposables.Disposable;

public class CancellableTask<T> {
    private Disposable disposable;

    public CancellableTask() {
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    // 参数未被保存
    public CancellableTask(T data) {
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void prepare() {

    }

    public void execute() {

    }
}
