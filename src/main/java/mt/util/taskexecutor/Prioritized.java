package mt.util.taskexecutor;

/**
 * A task with a priority; the pool runs lower values first.
 */
public interface Prioritized {
    int getPriority();
}
