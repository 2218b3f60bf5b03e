package mt.util.taskexecutor;

/**
 * Runs its tasks one after another, in submission order.
 */
public interface IQueueTaskExecutor {
    void execute(Runnable runnable, long delayMills);

    void execute(Runnable runnable, long delayMills, int priority);

    void execute(Runnable runnable, Runnable runnableCallBack, long delayMills);

    void execute(Runnable task, Runnable callBack, long delayMills, int priority);

    void removeTask(Runnable task);
}
