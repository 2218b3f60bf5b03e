/*
 * Robolectric tests for remote config. One checks that a CoroutinesTask runs its block off the
 * main thread. The other checks that the start-up fetch from the shared test server finishes, that
 * its values read back through AppConfig, and that the answer is written to a serialised cache
 * file. It also checks that listeners hear of changed and removed keys after a RefreshConfigEvent.
 * The server's configs map is what the tests edit between refreshes, and refresh moves the main
 * looper's clock forward before sending the event.
 */
package tv.athena.config.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvivo.soulmaster.testing.AppTesting;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import mt.common.launch.AppConfigInit;
import mt.service.appconfig.IAppConfigService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.athena.config.manager.data.ConfigResponse;
import tv.athena.config.manager.event.RefreshConfigEvent;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.util.taskexecutor.CoroutinesTask;
import zxui.ZxuiServer;

/** Remote config: fetched from the config URL at the app's start, cached to file, changes announced. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /**
     * Static so that test methods can change what the server returns between refreshes.
     */
    private static ZxuiServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = AppTesting.startServer();
        // Seeded in @BeforeClass, before the application under test starts, so the start-up fetch
        // already sees the key.
        server.configs.put("show_sub_config", "{\"totalShow\":2}");
    }

    private static void refresh() {
        // past the provider's one-minute guard against refreshing too often
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The event goes out on the Sly bus, and the config provider fetches again with the
        // server's current map.
        Sly.Companion.send(new RefreshConfigEvent());
    }

    /** The cached answer, or null while the file is missing or still being written. */
    private static ConfigResponse cached(File cache) {
        // Reads the file with Java serialisation; a missing or half-written file throws and gives
        // null, so idleUntil keeps polling.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cache))) {
            return (ConfigResponse) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void cacheWorkRunsOffTheMainThread() throws Exception {
        AtomicReference<Thread> ran = new AtomicReference<>();
        // The reference is set from the task's thread, hence AtomicReference, and idleUntil polls
        // until it is filled.
        new CoroutinesTask<Unit>(scope -> {
            ran.set(Thread.currentThread());
            return Unit.INSTANCE;
        }).run();
        assertTrue(AppTesting.idleUntil(() -> ran.get() != null));
        assertNotEquals(Looper.getMainLooper().getThread(), ran.get());
    }

    @Test
    public void fetchesAtStartCachesAndAnnouncesChangedKeys() throws Exception {
        // earlier app starts in this JVM may have finished theirs; this start's answer is still queued
        AppConfigInit.INSTANCE.getInitFinishLiveData().setValue(false);
        IAppConfigService service = Axis.Companion.getService(IAppConfigService.class);
        // Waits for the service to report that this start's fetch has finished.
        assertTrue(AppTesting.idleUntil(service::isInitFinish));
        assertEquals("{\"totalShow\":2}", AppConfig.INSTANCE.getString("show_sub_config", ""));

        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config/config_TemplateTool.dat");
        // The file is written asynchronously, so the test polls until it deserialises.
        assertTrue(AppTesting.idleUntil(() -> cached(cache) != null));
        assertEquals("{\"totalShow\":2}", cached(cache).getConfigs().get("show_sub_config"));

        List<String> announced = new CopyOnWriteArrayList<>();
        // The listener is called with the key's new value as a string.
        AppConfig.INSTANCE.registerKeyChanged("shell_share_dialog_limit_count", announced::add);
        server.configs.put("shell_share_dialog_limit_count", "3");
        refresh();
        assertTrue(AppTesting.idleUntil(() -> announced.contains("3")));
        // The stored "3" is parsed as an int; the default 2 applies only while the key is absent.
        assertEquals(3, AppConfig.INSTANCE.getInt("shell_share_dialog_limit_count", 2));

        // a removed key is announced as changed too, and reads back as the default
        server.configs.remove("shell_share_dialog_limit_count");
        refresh();
        // The removed key reaches the listener as an empty string.
        assertTrue(AppTesting.idleUntil(() -> announced.contains("")));
        assertEquals(2, AppConfig.INSTANCE.getInt("shell_share_dialog_limit_count", 2));
    }
}
