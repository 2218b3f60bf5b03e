package mt.webview.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs web page work (image encoding) off the main thread, after a delay.
 */
public class ScheduledTask {
    private static final ScheduledTask INSTANCE = new ScheduledTask();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static ScheduledTask getInstance() {
        return INSTANCE;
    }

    public void scheduledDelayed(Runnable runnable, long delayMillis) {
        executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
