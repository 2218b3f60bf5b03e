/*
 * Static threading helpers: a main-thread Handler for posting work, a cached thread pool for
 * background tasks, and a dedicated HandlerThread that starts once when the class loads. submit
 * wraps each task so that an exception is printed rather than propagated.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtil {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService executor = Executors.newCachedThreadPool();

    private static Looper workLooper = null;

    // Work Looper
    static {
        HandlerThread workThread = new HandlerThread("workThread");
        // The thread is started before getLooper, because getLooper waits for a started thread's
        // looper and returns null if the thread is not alive.
        workThread.start();
        workLooper = workThread.getLooper();
        new Handler(workLooper);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean post(Runnable runnable) {
        // Returns false when the runnable could not be queued, for example if the main looper is
        // quitting.
        return mainHandler.post(runnable);
    }

    public static class TaskHandle {
        public TaskHandle(Future<?> val) {
        }
    }

    /**
     * @param task 线程池任务
     * @return 提交之后返回的句柄
     */
    public static TaskHandle submit(final Runnable task) {
        Future<?> res = executor.submit(new Runnable() {
            @Override
            public void run() {
                // Because Exception is caught here, the Future completes normally even when the
                // task throws. An Error still propagates.
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return new TaskHandle(res);
    }

    public interface Callback1<T> {
        void onCallback(T ret);
    }

    public interface Callback2<T1, T2> {
        void onCallback(T1 ret1, T2 ret2);
    }

    public interface Callback3<T1, T2, T3> {

    }
}
