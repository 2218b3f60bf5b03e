package mt.util.taskexecutor.glideadapter;

import java.util.concurrent.ExecutorService;

/**
 * The pool image loading runs on; YYTaskExecutor hands its shared pool over.
 */
public class GlideExecutorAdapter {
    private static volatile ExecutorService imageExecutor;

    public static void resetImageExecutor(ExecutorService executor) {
        imageExecutor = executor;
    }
}
