package mt.proxy.viewmodel;

import static com.telvivo.soulmaster.Ui.tap;
import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.telvivo.soulmaster.billing.BillingTesting;
import com.telvivo.soulmaster.main.SplashActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import mt.proxy.data.BillingProxyConfig;
import mt.proxy.player.download.DownloadInstance;
import mt.proxy.ui.SubcriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingUiViewModelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppTesting.freshViewModels();
        BillingTesting.fresh();
    }

    @After
    public void tearDown() throws Exception {
        BillingTesting.drop();
    }

    @Test
    public void eachLaunchPrefetchesThePreviewsAndTheFirstBytesOfTheVideos() throws Exception {
        // Request count per path. merge adds 1 to any count already there.
        Map<String, Integer> requests = new ConcurrentHashMap<>();
        // Paths whose body could not be sent in full because the client went away first.
        List<String> brokenOff = new CopyOnWriteArrayList<>();
        // Test side: the paywall's media on this machine; a video is 4 MB sent in 16 KB steps.
        HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.merge(path, 1, Integer::sum);
            // 4 << 20 is 4,194,304 bytes for a video; any other path gets 1024 bytes.
            int length = path.endsWith(".mp4") ? 4 << 20 : 1024;
            exchange.sendResponseHeaders(200, length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Chunks of 16 << 10 = 16,384 bytes. A video takes 256 chunks at 20 ms each, about
                // 5 seconds, so the client has time to stop partway.
                for (int sent = 0; sent < length; sent += 16 << 10) {
                    // The final chunk is cut down to what is left. A 1024-byte preview goes out as
                    // one chunk of 1024.
                    out.write(new byte[Math.min(16 << 10, length - sent)]);
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (IOException | InterruptedException e) {
                // A write or flush fails once the client has closed the connection, and the path
                // is recorded as broken off.
                brokenOff.add(path);
            }
        });
        // HttpServer's default executor runs exchanges one at a time on its dispatcher thread, so
        // one slow video would hold up every other request.
        media.setExecutor(Executors.newCachedThreadPool());
        media.start();
        String base = "http://127.0.0.1:" + media.getAddress().getPort();
        // The paywall's settings: two videos with their previews.
        List<BillingProxyConfig.ServerBillingProxyConfig.PurchaseVideo> videos = BillingProxyConfig.INSTANCE.getPurchaseVideoList();
        videos.add(new BillingProxyConfig.ServerBillingProxyConfig.PurchaseVideo(base + "/a.mp4", base + "/a.png"));
        videos.add(new BillingProxyConfig.ServerBillingProxyConfig.PurchaseVideo(base + "/b.mp4", base + "/b.png"));
        try {
            Robolectric.buildActivity(SplashActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();

            // All four paths must be requested: both previews and both videos.
            assertNotNull(waitFor(() -> requests.keySet().containsAll(List.of("/a.mp4", "/b.mp4", "/a.png", "/b.png"))));
            // Past its first 100 KB a video's download is stopped.
            assertNotNull(waitFor(() -> brokenOff.contains("/a.mp4")));
        } finally {
            // Cleanup runs even when an assertion fails, so no downloads or server threads outlive
            // the test.
            videos.clear();
            DownloadInstance.getInstance().cancelAllTask();
            media.stop(0);
        }
    }

    @Test
    public void thePolicyLinksOpenTheShippedPagesInTheWebScreen() throws Exception {
        // Opened with a bare intent, with no billing extras.
        SubcriptionActivity paywall = Robolectric.buildActivity(SubcriptionActivity.class,
                new Intent(app, SubcriptionActivity.class)).setup().get();
        String appName = app.getString(com.telvivo.soulmaster.R.string.app_name);

        tap(paywall.getWindow().getDecorView(), "Privacy Policy");
        Intent web = shadowOf(app).getNextStartedActivity();
        File policy = new File(app.getFilesDir(), "policy-default.htm");
        assertEquals("Privacy Policy", web.getStringExtra("webtitle"));
        assertEquals("file://" + policy, web.getStringExtra("url"));
        // The file's content holds the app's name, so the page is written with the name filled in,
        // not copied as is.
        assertTrue(new String(Files.readAllBytes(policy.toPath())).contains(appName + " respects your privacy"));

        tap(paywall.getWindow().getDecorView(), "Subscription Terms");
        web = shadowOf(app).getNextStartedActivity();
        File terms = new File(app.getFilesDir(), "subscribe-default.htm");
        assertEquals("Subscription Terms", web.getStringExtra("webtitle"));
        assertEquals("file://" + terms, web.getStringExtra("url"));
        assertTrue(new String(Files.readAllBytes(terms.toPath())).contains(appName + " subscriptions renew"));
    }
}
