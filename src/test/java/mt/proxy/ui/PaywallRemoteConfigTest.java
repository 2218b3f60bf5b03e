/*
 * Checks that the paywall follows two remote config entries that the server serves:
 * purchase_video_config, which lists videos and previews, and shell_billing_config_proxy, which
 * holds subStyle and showFreeTryDialog. Class setup writes two 4096-byte video files and two 40 by
 * 40 single-colour PNGs into the server's directory, so config URLs under /files/ resolve to them.
 * The first test follows a launch through the splash's prefetch to the paywall's player, preview,
 * button style and back behaviour. The second shows that a malformed proxy entry leaves its
 * defaults while the video entry still applies.
 */
package mt.proxy.ui;

import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.telvivo.soulmaster.billing.BillingTesting;
import com.telvivo.soulmaster.main.SplashActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.net.AppInfoUtil;
import mt.proxy.R;
import mt.proxy.data.BillingProxyConfig;
import mt.proxy.player.download.DownloadInstance;
import mt.proxy.widget.PurchaseButton;
import zxui.ZxuiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaywallRemoteConfigTest {

    /**
     * Kept static because the configs and files set up for the class are shared by both tests.
     */
    private static ZxuiServer server;
    private static String files;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.startServer();
        // The host comes from the soulmaster.server system property, read after startServer() has
        // run. Config URLs point under /files/ on that host.
        files = "http://" + System.getProperty("soulmaster.server") + "/files/";
        // Placeholders in the stand-in's /files/: two small videos, a red and a blue preview.
        Field field = ZxuiServer.class.getDeclaredField("dir");
        field.setAccessible(true);
        File dir = (File) field.get(server);
        // 4096 zero bytes each. The test only checks that these files reach the cache.
        Files.write(new File(dir, "a.mp4").toPath(), new byte[4096]);
        Files.write(new File(dir, "b.mp4").toPath(), new byte[4096]);
        // Colours without alpha; the TYPE_INT_RGB image drops alpha, so the decoded first preview
        // reads back as opaque 0xFFFF0000.
        int[] colours = {0xFF0000, 0x0000FF};
        for (int i = 0; i < 2; i++) {
            BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
            // Walks all 1600 pixels in row order. For example p = 41 sets x = 41 % 40 = 1 and y =
            // 41 / 40 = 1.
            for (int p = 0; p < 40 * 40; p++) {
                image.setRGB(p % 40, p / 40, colours[i]);
            }
            // Index 0 writes a.png and index 1 writes b.png, pairing each colour with the video of
            // the same letter.
            ImageIO.write(image, "png", new File(dir, (i == 0 ? "a" : "b") + ".png"));
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTesting.freshViewModels();
        BillingTesting.fresh();
    }

    @After
    public void tearDown() throws Exception {
        // Stops downloads the splash's prefetch may still be running, so they do not carry into
        // the next test.
        DownloadInstance.getInstance().cancelAllTask();
        BillingTesting.drop();
    }

    @Test
    public void aReturningUsersStartPrefetchesTheVideosAndThePaywallFollowsItsRemoteSettings() throws Exception {
        // Both entries are set before the app fetches its remote config, which the next assertion
        // waits for.
        server.configs.put("purchase_video_config", "[{\"video\":\"" + files + "a.mp4\",\"preview\":\"" + files + "a.png\"},"
                + "{\"video\":\"" + files + "b.mp4\",\"preview\":\"" + files + "b.png\"}]");
        server.configs.put("shell_billing_config_proxy", "{\"subStyle\":5,\"showFreeTryDialog\":false}");
        Application app = RuntimeEnvironment.getApplication();
        // The app's remote config arrives.
        assertTrue(AppTesting.idleUntil(() -> BillingProxyConfig.INSTANCE.getPurchaseVideoList().size() == 2));

        AppInfoUtil.setCountry("US");
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The splash's prefetch puts both videos into the app's cache.
        assertTrue(AppTesting.idleUntil(() -> DownloadInstance.getInstance().isCached(files + "a.mp4")
                && DownloadInstance.getInstance().isCached(files + "b.mp4")));
        // Waits until the splash has started its next screen, then takes that intent.
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SubcriptionActivity.class.getName(), next.getComponent().getClassName());

        SubcriptionActivity paywall = Robolectric.buildActivity(SubcriptionActivity.class, next).setup().get();
        FirstSubscriptionFragment head = (FirstSubscriptionFragment) paywall.getSupportFragmentManager()
                .findFragmentById(R.id.sub_fragment_top);
        // The first video in the config is the player's first media entry, so the config's order
        // is kept.
        assertEquals(files + "a.mp4", head.getPlayer().getMediaInfoList().get(0).getUrl());
        ImageView preview = head.requireView().findViewById(R.id.sub_preview);
        // Waits until the preview holds a BitmapDrawable, which means an image has been decoded
        // into it.
        assertTrue(AppTesting.idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable));
        // Opaque red from a.png, so the head shows the first entry's preview.
        assertEquals(0xFFFF0000, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
        // Style 5, and no retention dialog: closing leaves at once.
        assertEquals(5, ((PurchaseButton) paywall.findViewById(R.id.purchase_button)).getSubStyle());
        // With showFreeTryDialog false, back finishes the paywall at once.
        paywall.onBackPressed();
        assertTrue(paywall.isFinishing());
        // No retention dialog fragment was added on the way out.
        assertNull(paywall.getSupportFragmentManager().findFragmentByTag("free subscription dialog"));
    }

    @Test
    public void badJsonKeepsTheDefaults() throws Exception {
        // A single entry, so a list size of 1 can only come from this test's config.
        server.configs.put("purchase_video_config", "[{\"video\":\"" + files + "a.mp4\",\"preview\":\"" + files + "a.png\"}]");
        // The JSON is cut off after the last key, so it cannot be parsed.
        server.configs.put("shell_billing_config_proxy", "{\"subStyle\":5,\"showFreeTryDialog\":");

        // The video entry still applies, which shows the config was fetched even though the other
        // key failed to parse.
        assertTrue(AppTesting.idleUntil(() -> BillingProxyConfig.INSTANCE.getPurchaseVideoList().size() == 1));
        // The defaults: style 1 and the free-trial dialog on.
        assertEquals(1, BillingProxyConfig.INSTANCE.getSubStyle());
        assertTrue(BillingProxyConfig.INSTANCE.showFreeTryDialog());
    }
}
