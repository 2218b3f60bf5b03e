/*
 * Schedules Runnables onto a fixed-size priority pool, an elastic IO pool, the main thread,
 * main-thread idle time and a dedicated database HandlerThread. Pool tasks are wrapped in
 * ExecutorRunnable objects and tracked in maps keyed by the caller's Runnable, so removeTask can
 * cancel them. A delayed pool task is first posted to the main-thread handler and only submitted
 * to the pool when that post fires. QueueRunnableExcuter builds on the same entry point to run its
 * tasks one at a time in submission order.
 */
package mt.util.taskexecutor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mt.util.BasicConfig;
import mt.util.log.MLog;
import mt.util.taskexecutor.glideadapter.GlideExecutorAdapter;

import okhttp3.internal.Util;

/**
 * 功能说明: 线程池以及异步队列
 */
public class YYTaskExecutor {
    private static final String TAG = "YYTaskExecutor";

    /**
     * Both core and maximum size: 10 threads when HardwareUtil.getCpuCoreCount() returns at least
     * 4, otherwise 6.
     */
    private static final int THREADPOOL_SIZE = HardwareUtil.getCpuCoreCount() >= 4 ? 10 : 6;
    /**
     * These four values bound the accepted priority range; execute clamps anything outside -2..10
     * to the nearest end.
     */
    public static final int THREAD_PRIORITY_HIGH = -2;
    public static final int THREAD_PRIORITY_NORMAL = 5;
    public static final int THREAD_PRIORITY_BACKGROUND = 7;
    public static final int THREAD_PRIORITY_LOW = 10;
    /**
     * Maps a caller's task to the main-thread Runnable that will submit it after its delay. The
     * entry is removed when that Runnable fires or when removeTask cancels it. Scheduling the same
     * task twice overwrites the entry, so only the latest delayed post can be cancelled.
     */
    private static final HashMap<Runnable, Runnable> sDelayExecutorRunnableCache = new HashMap<Runnable, Runnable>();
    /**
     * Maps a caller's task to the wrapper handed to sThreadPool. The entry is dropped as soon as
     * the wrapper starts running, so removeTask only reaches wrappers still waiting in the pool.
     */
    static final HashMap<Runnable, Runnable> sExecutorRunnableCache = new HashMap<Runnable, Runnable>();
    /**
     * Volatile so the double-checked creation in getMainThreadHandler publishes a fully built
     * handler to other threads.
     */
    private static volatile HandlEx sMainThreadHandler = null;
    /**
     * In debuggable builds uncaught throwables use the THROW strategy; otherwise they are only
     * logged.
     */
    private static FifoPriorityThreadPoolExecutor sThreadPool = new FifoPriorityThreadPoolExecutor(
            THREADPOOL_SIZE, THREADPOOL_SIZE, BasicConfig.getInstance().isDebuggable()
            ? FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.THROW
            : FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG);
    /**
     * No core threads, up to 100 threads, and idle threads exit after 60 seconds. The
     * SynchronousQueue holds nothing, so each submission goes straight to an idle thread or a new
     * one.
     */
    private static ThreadPoolExecutor sIOThreadPool = new ThreadPoolExecutor(
            0, 100, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            Util.threadFactory("Template-IO-Pool", false));
    /**
     * Lets removeRunnableFromMainThread find and stop the idle handler created for a Runnable.
     */
    private static final HashMap<Runnable, CustomIdelHandler> sMainThreadIdelRunnableCache = new HashMap<Runnable, CustomIdelHandler>();
    /**
     * Cached by isMainThread on its first call.
     */
    private static Thread sMainThread = null;

    /**
     * Started in the static block; dbThreadExecute posts work onto its looper.
     */
    private static final HandlerThread sDbHandlerThread;
    private static final Handler sDbHandler;

    /**
     * Runs one Runnable on the main thread when the main queue next becomes idle, or after 10
     * seconds if no idle moment comes first. Whichever path runs first cancels the other.
     */
    private static class CustomIdelHandler implements MessageQueue.IdleHandler {
        /**
         * Read by reflection from the main Looper; post() throws an Error if the value is null.
         */
        private static final MessageQueue mMainThreadQueue = (MessageQueue) ReflectionHelper.getFieldValue(Looper.getMainLooper(), "mQueue");
        private static final long mRunnableDelayTime = 10000l;
        private static final Handler mHandler = new HandlEx("IdleHandler", Looper.getMainLooper());

        /**
         * This is the timeout path. It unregisters the idle handler first so queueIdle cannot run
         * the same Runnable a second time.
         */
        private final Runnable mPostRunnable = new Runnable() {
            @Override
            public void run() {
                if (mMainThreadQueue != null) {
                    mMainThreadQueue.removeIdleHandler(CustomIdelHandler.this);
                }

                mRunnable.run();
                synchronized(sMainThreadIdelRunnableCache) {
                    sMainThreadIdelRunnableCache.remove(mRunnable);
                }
            }
        };

        private Runnable mRunnable;

        CustomIdelHandler(Runnable baseRunnable) {
            mRunnable = baseRunnable;
        }

        /**
         * Arms the 10-second fallback and then registers for the next idle callback. The caller
         * must already have stored this handler in sMainThreadIdelRunnableCache.
         */
        public void post() {
            if (mMainThreadQueue == null) {
                throw new Error("CustomIdelHandler main thread queue is null!");
            }

            mHandler.postDelayed(mPostRunnable, mRunnableDelayTime);
            mMainThreadQueue.addIdleHandler(this);
        }

        /**
         * Returning false asks MessageQueue to drop this idle handler after one call, so the
         * Runnable runs at most once through this path.
         */
        @Override
        public boolean queueIdle() {
            // 有空闲回调，所以移除超时执行runnable
            mHandler.removeCallbacks(mPostRunnable);

            mRunnable.run();
            synchronized(sMainThreadIdelRunnableCache) {
                sMainThreadIdelRunnableCache.remove(mRunnable);
            }

            return false;
        }

        /**
         * Cancels both the idle registration and the timeout. This has no effect on a Runnable
         * that has already run.
         */
        public void stop() {
            if (mMainThreadQueue != null) {
                mMainThreadQueue.removeIdleHandler(this);
                mHandler.removeCallbacks(mPostRunnable);
            }
        }
    }

    /**
     * Submits a prepared wrapper to the shared pool, or does nothing when the wrapper or its task
     * is null.
     */
    private static void execute(ExecutorRunnable executorRunnable) {
        if (executorRunnable == null || executorRunnable.task == null) {
            return;
        }

        try {
            if (!sThreadPool.isShutdown()) {
                // The cache entry is written before submission, so removeTask can find the wrapper
                // even if it is still waiting in the pool queue.
                synchronized (YYTaskExecutor.sExecutorRunnableCache) {
                    YYTaskExecutor.sExecutorRunnableCache.put(executorRunnable.task, executorRunnable);
                }

                sThreadPool.execute(executorRunnable);
            }
        }
        catch (final Throwable e) {
            // Any throw from the pool, such as a rejection, is always logged. In debuggable builds
            // it is also rethrown on the main thread so the failure shows up as a crash.
            if (BasicConfig.getInstance().isDebuggable()) {
                getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(YYTaskExecutor.getStackTraceString(e), e);
                    }
                });
            }

            MLog.error(TAG, "execute error two:", e);
        }
    }

    static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /**
     * Pool wrapper around a caller's task. It carries the clamped priority, an optional
     * main-thread callback and the delay data recorded by execute.
     */
    static abstract class ExecutorRunnable implements Runnable, Prioritized, Comparable<Prioritized>{
        Runnable task;
        int priority;
        Runnable callBack;
        long startTaskTimeStamp = 0;
        long delayTime = 0;

        public int getPriority() {
            return priority;
        }

        @Override
        public int hashCode() {
            return priority;
        }

        /**
         * The recycled-wrapper pool is a singly linked list through mNext, guarded by sPoolSync
         * and capped at 100 entries.
         */
        private static final int MAX_POOL_SIZE = 100;

        private static final Object sPoolSync = new Object();
        private static ExecutorRunnable sPool = null;
        private static int sPoolSize = 0;

        /**
         * Pops the head of the recycled list, or returns null when the list is empty. In that case
         * the caller must create a new wrapper.
         */
        public static ExecutorRunnable obtain() {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    ExecutorRunnable m = sPool;
                    sPool = sPool.mNext;
                    m.mNext = null;

                    sPoolSize--;
                    return m;
                }
            }
            return null;
        }

        private void reset() {
            task = null;
            callBack = null;
            priority = THREAD_PRIORITY_BACKGROUND;
            startTaskTimeStamp = 0;
            delayTime = 0;
        }

        /**
         * Clears the fields, with the priority going back to BACKGROUND, and pushes this wrapper
         * onto the list. Once 100 wrappers are held, further ones are left for garbage collection.
         */
        void recycle() {
            reset();
            synchronized (sPoolSync) {
                if (sPoolSize < MAX_POOL_SIZE) {
                    mNext = sPool;
                    sPool = this;
                    ++sPoolSize;
                }
            }
        }

        private ExecutorRunnable mNext;
        @Override
        public abstract void run();

        /**
         * A smaller priority value compares lower. For example, HIGH (-2) against BACKGROUND (7)
         * gives -9.
         */
        @Override
        public int compareTo(Prioritized other) {
            return priority - other.getPriority();
        }

    }

    /**
     * Serial queue: at most one of its tasks is submitted to YYTaskExecutor at a time, and the
     * next one is submitted only after the current one finishes.
     */
    private static class QueueRunnableExcuter implements IQueueTaskExecutor {
        /**
         * Pending tasks in submission order; the head is the next one executeNext submits.
         */
        private ArrayList<Runnable> mTasks = new ArrayList<Runnable>();
        /**
         * Each pending task's wrapper, replaced when the same task is submitted again.
         */
        private ArrayMap<Runnable, QueueExecutorRunnable> mQueueExecutorRunnables = new ArrayMap<Runnable, QueueExecutorRunnable>();
        /**
         * True from the moment executeNext submits a wrapper until that wrapper's run finishes or
         * removeTask clears it.
         */
        private boolean mRunning = false;
        @Override
        public void execute(Runnable runnable, long delayMills) {
            execute(runnable, delayMills, THREAD_PRIORITY_BACKGROUND);
        }

        @Override
        public void removeTask(final Runnable task) {
            if (task == null) {
                return;
            }

            ExecutorRunnable queueExecutorRunnable = null;
            boolean wasHead = false;
            synchronized (this) {
                // wasHead tells whether the removed task was first in the list while the queue was
                // marked running. Its wrapper is then cancelled, the flag is cleared and the next
                // task is scheduled so the queue does not stall.
                wasHead = mRunning && !mTasks.isEmpty() && task.equals(mTasks.get(0));
                mTasks.remove(task);
                queueExecutorRunnable = mQueueExecutorRunnables.remove(task);
            }

            if (queueExecutorRunnable != null) {
                YYTaskExecutor.removeTask(queueExecutorRunnable);
                if (wasHead) {
                    synchronized (this) {
                        mRunning = false;
                    }
                    executeNext();
                }
            }
        }

        @Override
        public void execute(Runnable runnable, long delayMills, int priority) {
            this.execute(runnable, null, delayMills, priority);
        }

        @Override
        public void execute(Runnable runnable, Runnable runnableCallBack, long delayMills) {
            execute(runnable, runnableCallBack, delayMills, THREAD_PRIORITY_BACKGROUND);
        }

        /**
         * Submitting a task that is already pending moves it to the tail and replaces its wrapper,
         * callback, delay and priority.
         */
        @Override
        public void execute(final Runnable task, final Runnable callBack, long delayMills, int priority) {
            if (task == null) {
                return;
            }

            // The wrapper drops its entries before running, so a resubmission made while it runs
            // queues a fresh copy. The callback is posted only if the task returns normally.
            final QueueExecutorRunnable executeRunnable = new QueueExecutorRunnable() {
                @Override
                public void run() {
                    synchronized (QueueRunnableExcuter.this) {
                        mTasks.remove(task);
                        mQueueExecutorRunnables.remove(task);
                    }

                    try {
                        task.run();

                        if (callBack != null) {
                            YYTaskExecutor.getMainThreadHandler().post(callBack);
                        }
                    } finally {
                        // Runs even when the task throws, so a failing task still releases the
                        // queue and lets the next one start.
                        synchronized (QueueRunnableExcuter.this) {
                            mRunning = false;
                        }

                        executeNext();
                    }
                }
            };

            executeRunnable.task = task;
            executeRunnable.callBack = callBack;
            executeRunnable.delayMills = delayMills;
            executeRunnable.priority = priority;

            synchronized (this) {
                mTasks.remove(task);
                mTasks.add(task);
                mQueueExecutorRunnables.put(task, executeRunnable);
            }

            executeNext();
        }

        /**
         * The head is chosen and the flag set under the lock, and submission happens outside it.
         * Each task's delay starts counting only when it reaches the head. For example, A with 100
         * ms and B with 200 ms means B starts at least 200 ms after A finishes.
         */
        private void executeNext() {
            QueueExecutorRunnable runnableNext = null;

            synchronized (this) {
                if (mRunning) {
                    return;
                }

                if (!mRunning && mTasks.size() > 0) {
                    runnableNext = mQueueExecutorRunnables.get(mTasks.get(0));
                    mRunning = true;
                }
            }

            if (runnableNext != null) {
                // The queue wrapper itself is passed as the task, so it is wrapped again by a pool
                // ExecutorRunnable.
                YYTaskExecutor.execute(runnableNext, null, runnableNext.delayMills, runnableNext.priority);
            }
        }
    }

    /**
     * Keeps the queue delay separately, because the delay is applied only when executeNext submits
     * the wrapper.
     */
    private abstract static class QueueExecutorRunnable extends ExecutorRunnable {
        long delayMills;
    }

    static {
        // The thread starts in its own constructor, so getLooper() can return the looper of a
        // running thread.
        sDbHandlerThread = new DBHandlerThread("db handler thread");
        sDbHandler = new Handler(sDbHandlerThread.getLooper());
    }

    static class DBHandlerThread extends HandlerThread {
        public DBHandlerThread(String name) {
            super(name);
            start();
        }
    }

    /**
     * Lazily created handler bound to the main looper.
     */
    static HandlEx getMainThreadHandler() {
        // Double-checked locking: the lock is taken only while the handler has not been created
        // yet.
        if (sMainThreadHandler == null) {
            synchronized (YYTaskExecutor.class) {
                if (sMainThreadHandler == null) {
                    sMainThreadHandler = new HandlEx("MainThreadHandler + 8", Looper.getMainLooper());
                }
            }
        }
        return sMainThreadHandler;
    }

    public static void execute(final Runnable runnable) {
        execute(runnable, 0);
    }
    public static void resetImageExecutor() {
        GlideExecutorAdapter.resetImageExecutor(sThreadPool);
    }

    public static void execute(final Runnable runnable, final long delayTime) {
        execute(runnable, null, delayTime, THREAD_PRIORITY_BACKGROUND);
    }

    public static void execute(final Runnable task, final Runnable callBack, final long delayTime) {
        execute(task, callBack, delayTime, THREAD_PRIORITY_BACKGROUND);
    }

    public static void execute(final Runnable task, final Runnable callBack) {
        execute(task, callBack, 0l);
    }

    public static void execute(final Runnable runnable, long delayTime, int priority) {
        execute(runnable, null, delayTime, priority);
    }

    /**
     * A null Runnable is ignored; otherwise the Runnable is posted to the shared main-thread
     * handler after delayTime milliseconds.
     */
    public static void postToMainThread(final Runnable runnable, final long delayTime) {
        if (runnable == null) {
            return;
        }

        getMainThreadHandler().postDelayed(runnable, delayTime);
    }

    public static void postToMainThread(final Runnable runnable) {
        postToMainThread(runnable, 0l);
    }

    /**
     * Cancels both kinds of pending main-thread work for this Runnable: plain posts and an
     * idle-time registration.
     */
    public static void removeRunnableFromMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        getMainThreadHandler().removeCallbacks(runnable);

        CustomIdelHandler customhandler = null;
        synchronized (sMainThreadIdelRunnableCache) {
            customhandler = sMainThreadIdelRunnableCache.remove(runnable);
        }

        if (customhandler != null) {
            customhandler.stop();
        }
    }

    /**
     * Registering the same Runnable again replaces its cache entry, so only the newest
     * registration can be stopped later.
     */
    public static void postIdleRunnableToMainThread(final Runnable runnable) {
        CustomIdelHandler customhandler = null;
        customhandler = new CustomIdelHandler(runnable);
        synchronized (sMainThreadIdelRunnableCache) {
            sMainThreadIdelRunnableCache.put(runnable, customhandler);
        }
        customhandler.post();
    }

    /**
     * Cancels, in turn, a pending delayed submission, any main-thread posts or idle registration,
     * and a wrapper still waiting in the pool. A task whose wrapper is already running has left
     * the cache and is not affected.
     */
    public static void removeTask(final Runnable runnable) {
        if (runnable == null) {
            return;
        }

        Runnable delayRunnable = null;
        synchronized (sDelayExecutorRunnableCache) {
            delayRunnable = sDelayExecutorRunnableCache.remove(runnable);
        }

        if (delayRunnable != null) {
            getMainThreadHandler().removeCallbacks(delayRunnable);
        }

        Runnable executorRunnable = null;
        synchronized (sExecutorRunnableCache) {
            executorRunnable = sExecutorRunnableCache.remove(runnable);
        }

        removeRunnableFromMainThread(runnable);
        try {
            if (executorRunnable != null && sThreadPool != null) {
                sThreadPool.remove(executorRunnable);
            }
        } catch (Throwable t) {
            MLog.error(TAG, " error ignore: " + t.getMessage());
        }
    }

    /**
     * Shuts the pool down and sets the field to null, so getThreadPool returns null afterwards.
     */
    public static synchronized void destroy() {
        if (sThreadPool != null) {
            try {
                sThreadPool.shutdown();
            } catch (Throwable e) {
                MLog.error("YYTaskExecutor", "Empty Catch on destroy", e);
            }
            sThreadPool = null;
        }
    }

    /**
     * Compares thread identity with the main Looper's thread, which is looked up once and then
     * cached.
     */
    public static boolean isMainThread() {
        Thread currentThread = Thread.currentThread();
        Thread mainThread;
        if (sMainThread != null) {
            mainThread = sMainThread;
        } else {
            Looper looper = Looper.getMainLooper();
            mainThread = (looper == null ? null : looper.getThread());
            sMainThread = mainThread;
        }

        return mainThread == currentThread;
    }

    public static IQueueTaskExecutor createAQueueExcuter() {
        return new QueueRunnableExcuter();
    }

    public static Executor getThreadPool() {
        return sThreadPool;
    }

    public static Executor getIOThreadPool() {
        return sIOThreadPool;
    }

    /**
     * All posted Runnables run one after another on the single database thread, in the order they
     * were posted.
     */
    public static void dbThreadExecute(Runnable runnable) {
        sDbHandler.post(runnable);
    }

    /**
     * Main entry point for pool work. A null task is ignored.
     */
    public static void execute(final Runnable task, final Runnable callBack, long delayTime, int priority) {
        if (task == null) {
            return ;
        }

        // A negative delay is treated as zero, meaning immediate submission.
        if(delayTime < 0l) {
            delayTime = 0l;
        }

        // Clamps priority into -2..10; for example, 20 becomes 10 and -5 becomes -2.
        if (priority < THREAD_PRIORITY_HIGH) {
            priority = THREAD_PRIORITY_HIGH;
        } else if (priority > THREAD_PRIORITY_LOW) {
            priority = THREAD_PRIORITY_LOW;
        }

        // A recycled wrapper is used when the list has one. Otherwise a new wrapper is built whose
        // run clears its cache entry, runs the task and callback given to this call, and then
        // recycles itself.
        ExecutorRunnable executeRunnable = ExecutorRunnable.obtain();
        if (executeRunnable == null) {
            executeRunnable = new ExecutorRunnable() {
                @Override
                public void run() {
                    Runnable currentTask = task;
                    Runnable currentCallBack = callBack;
                    synchronized (sExecutorRunnableCache) {
                        sExecutorRunnableCache.remove(currentTask);
                    }

                    if (currentTask != null) {
                        currentTask.run();
                    }

                    if (currentCallBack != null) {
                        getMainThreadHandler().post(currentCallBack);
                    }

                    recycle();
                }
            };
        }

        executeRunnable.task = task;
        executeRunnable.callBack = callBack;
        executeRunnable.priority = priority;
        executeRunnable.delayTime = delayTime;
        // Records when scheduling happened, alongside delayTime.
        executeRunnable.startTaskTimeStamp = System.currentTimeMillis();

        // Delayed work waits on the main-thread handler and is submitted to the pool only when
        // that post fires, so the delay does not hold a pool thread.
        if (delayTime > 0) {
            final ExecutorRunnable eRunnable = executeRunnable;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (sDelayExecutorRunnableCache) {
                        sDelayExecutorRunnableCache.remove(task);
                    }

                    execute(eRunnable);
                }
            };

            synchronized (sDelayExecutorRunnableCache) {
                sDelayExecutorRunnableCache.put(task, runnable);
            }

            postToMainThread(runnable, delayTime);
        } else {
            // With no delay the wrapper is submitted right away.
            execute(executeRunnable);
        }
    }
}
