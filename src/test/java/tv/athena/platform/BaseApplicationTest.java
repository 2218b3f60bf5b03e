/*
 * Checks that an uncaught exception on a worker thread is logged with the thread's name and still
 * reaches the default handler that was in place before the app set its own. That handler is
 * installed in @BeforeClass, before Robolectric creates the application, so the app's handler sits
 * over it and has to pass the throwable on.
 */
package tv.athena.platform;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's start sets up crash handling. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    private static final List<Throwable> passedOn = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void handlerBeforeTheApp() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
    }

    @Test
    public void uncaughtExceptionIsLoggedAndPassedOn() throws Exception {
        IllegalStateException crash = new IllegalStateException("worker failed");
        Thread worker = new Thread(() -> {
            throw crash;
        }, "crash-worker");
        worker.start();
        // The uncaught handler runs on the worker before it ends, so after join both the log and
        // the list are filled.
        worker.join();

        // Matched by identity, so only a log entry carrying this very throwable and naming the
        // thread counts.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable == crash && log.msg.contains("crash-worker")));
        assertSame(crash, passedOn.get(0));
    }
}
