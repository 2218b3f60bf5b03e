/*
 * Checks push handling end to end. New tokens from the FCM service and the Huawei receiver are
 * stored in SqlCache under separate keys and sent to the server, where WupRecorder reads the
 * platform number each request carries. A push's action, whether handed to PushTargetManager or
 * carried as launcher-intent extras into the splash, opens MainActivity. Building MainActivity
 * from that intent and idling then starts the crystal divination screen. Started screens are read
 * from the shadow application's queue in the order they were started.
 */
package com.telvivo.soulmaster.push;

import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dralavo.overseapush.core.fcm.PushFirebaseMessagingService;
import com.dralavo.overseapush.core.huawei.HuaweiPushBroadcastReceiver;
import com.telvivo.soulmaster.WupRecorder;
import com.telvivo.soulmaster.biz.crystal.CrystalDivinationActivity;
import com.telvivo.soulmaster.main.MainActivity;
import com.telvivo.soulmaster.main.SplashActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.SqlCache;
import push.target.PushTargetManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTesting.startServer();
    }

    @Test
    public void aNewTokenIsStoredUnderItsOwnKeyAndSentAsPushBind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed before any token arrives so every request sent afterwards is recorded.
        WupRecorder sent = WupRecorder.install();

        // The service is built and created by Robolectric so onNewToken runs on a live instance.
        Robolectric.buildService(PushFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        new HuaweiPushBroadcastReceiver().onToken(app, "hms-token-1", new Bundle());
        // Runs work posted by both token handlers.
        shadowOf(Looper.getMainLooper()).idle();

        // Each token's bind request must name its platform: 4 for FCM and 3 for Huawei. waitFor
        // polls until the request has been recorded.
        assertEquals(Integer.valueOf(4), waitFor(() -> sent.platformOf("fcm-token-1")));
        assertEquals(Integer.valueOf(3), waitFor(() -> sent.platformOf("hms-token-1")));
        assertEquals("fcm-token-1", SqlCache.getInstance(app).getString("fcm_token"));
        assertEquals("hms-token-1", SqlCache.getInstance(app).getString("huawei_token"));
    }

    @Test
    public void aPushClickOpensMainWhichRoutesItsActionThroughUrlJumpHelper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent()
                .putExtra("action", "soulmaster://jump?action=gotoCrystalPage")
                .putExtra("push_id", "42");

        // true means the manager took the intent; it must then have started main.
        assertTrue(PushTargetManager.getInstance().handleIntent(app, opened));

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Creating main from the intent it was sent runs its action handling; idling finishes the
        // posted steps.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CrystalDivinationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNotificationTappedInTheTrayOpensTheAppAtItsAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent with push extras is what a tapped tray notification delivers.
        Intent tray = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("action", "soulmaster://jump?action=gotoCrystalPage")
                .putExtra("push_id", "43");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tray).setup().get();

        // With an action present, the splash hands straight over to main and finishes.
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CrystalDivinationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
