/*
 * A thread pool whose waiting tasks are ordered by a priority queue rather than by arrival. When a
 * task fails, afterExecute finds the failure whether it was thrown directly or is held inside a
 * finished Future. It then logs it or throws it as a RuntimeException, depending on the strategy
 * chosen at construction.
 */
package mt.util.taskexecutor;

import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed pool whose queued tasks run by priority (tasks compare as Prioritized); a task's uncaught
 * failure is logged or rethrown by the strategy.
 */
public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public enum UncaughtThrowableStrategy {
        LOG,
        THROW
    }

    private final UncaughtThrowableStrategy strategy;

    public FifoPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, UncaughtThrowableStrategy strategy) {
        super(corePoolSize, maximumPoolSize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
        this.strategy = strategy;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // A task given to submit is wrapped in a Future that stores its exception instead of
        // throwing it, so t is null here. Calling get() on a done, uncancelled Future brings the
        // stored failure out as an ExecutionException.
        if (t == null && r instanceof Future<?> && ((Future<?>) r).isDone() && !((Future<?>) r).isCancelled()) {
            try {
                ((Future<?>) r).get();
            } catch (InterruptedException | ExecutionException e) {
                t = e;
            }
        }
        if (t != null) {
            if (strategy == UncaughtThrowableStrategy.THROW) {
                // Thrown from afterExecute on the worker thread that ran the task.
                throw new RuntimeException(t);
            }
            Log.e("FifoPriorityExecutor", "Request threw uncaught throwable", t);
        }
    }
}
