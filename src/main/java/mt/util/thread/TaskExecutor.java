package mt.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work on the UI thread or on a pool thread.
 */
public final class TaskExecutor {
    private static final Handler UI = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static void runInUIThread(Runnable runnable) {
        UI.post(runnable);
    }

    public static TaskFuture runInPoolThread(Runnable runnable) {
        return new TaskFuture(POOL.submit(runnable));
    }

    /**
     * A pool task that can be cancelled.
     */
    public static final class TaskFuture {
        private final Future<?> future;

        TaskFuture(Future<?> future) {
            this.future = future;
        }

        public boolean isCancelled() {
            return future.isCancelled();
        }

        public boolean cancel(boolean mayInterruptIfRunning) {
            return future.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * A result handed back to the caller.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * Hands the result to the callback on the UI thread.
     */
    public static <T> void callbackInUI(final Callback<T> callback, final T result) {
        runInUIThread(() -> callback.onResult(result));
    }
}
