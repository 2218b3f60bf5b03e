/*
 * Creates ModuleCalls from Observables and keeps them in a pool so cancelAll can cancel all of
 * them at once, as the view models do in onCleared. The pool's list is created on first use. Once
 * it holds five or more calls, finished ones are pruned before each add.
 */
package app.mvvm;

import io.reactivex.Observable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ModuleCallManager {
    private CallPool pool = new CallPool();

    public <T> ModuleCall<T> createCall(Observable<T> observable) {
        ModuleCall<T> call = new ModuleCall<>(observable);
        pool.add(call);
        return call;
    }

    public void cancelAll() {
        pool.cancelAll();
    }

    private static class CallPool {
        private List<ModuleCall> calls;

        /**
         * Null is ignored. Example: with 5 pooled calls of which 3 are finished, adding a sixth
         * removes the 3 and leaves 3 in the list.
         */
        public void add(ModuleCall call) {
            if (call == null) {
                return;
            }
            if (calls == null) {
                synchronized (this) {
                    if (calls == null) {
                        calls = new LinkedList<>();
                    }
                }
            }
            // drop finished calls once the pool has grown
            if (calls.size() >= 5) {
                synchronized (this) {
                    Iterator<ModuleCall> iterator = calls.iterator();
                    while (iterator.hasNext()) {
                        ModuleCall item = iterator.next();
                        if (item.isFinished()) {
                            iterator.remove();
                        }
                    }
                }
            }
            synchronized (this) {
                calls.add(call);
            }
        }

        /**
         * Cancels each pooled call and then empties the list, so calls created afterwards start a
         * fresh set.
         */
        public void cancelAll() {
            if (calls == null) {
                return;
            }
            synchronized (this) {
                for (ModuleCall item : calls) {
                    item.cancel2();
                }
                calls.clear();
            }
        }
    }
}
