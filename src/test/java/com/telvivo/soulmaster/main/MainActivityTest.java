/*
 * Tests MainActivity: the feature list loaded from the server and what its taps open, the top-item
 * row's trackers and info dialog, pressing back twice to exit, and deep links, including the
 * horoscope home-page link. startMain waits until "Palm reading" shows, so each test acts on a
 * loaded list, and nextStarted consumes the started-activity queue. Tracker events are caught by
 * the two Robolectric shadows declared here, which are active only in the test that lists them in
 * @Config, and by the events recorded on HiidoSDK.instance().
 */
package com.telvivo.soulmaster.main;

import static com.telvivo.soulmaster.Ui.findText;
import static com.telvivo.soulmaster.Ui.tap;
import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.biorhythm.BiorhythmEditActivity;
import com.telvivo.soulmaster.biz.crystal.CrystalDivinationActivity;
import com.telvivo.soulmaster.biz.fingerprint.GameFingerprintTestActivity;
import com.telvivo.soulmaster.biz.plam.PalmActivity;
import com.telvivo.soulmaster.testing.AppTesting;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yy.hiidostatis.api.HiidoSDK;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cache.SqlCache;
import app.net.AppInfoUtil;
import mt.acquisition.appsflyer.AppsFlyerServiceImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTesting.startServer();
    }

    private static MainActivity startMain(Intent intent) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View root = main.getWindow().getDecorView();
        // The list comes from the server asynchronously, so the test waits for one of its rows
        // before returning.
        assertNotNull(waitFor(() -> findText(root, "Palm reading")));
        return main;
    }

    private static Intent nextStarted() {
        // Each call removes the intent it returns, so a second call gives the next started
        // activity or null.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mainListShowsTheServersRowsAndARowTapOpensItsFeature() throws Exception {
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View root = main.getWindow().getDecorView();

        tap(root, "Palm reading");

        assertEquals(PalmActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(shadows = {AppsFlyerSpy.class, FirebaseSpy.class})
    public void aTopItemTapInTheLaunchedAppReachesEveryTracker() throws Exception {
        // a returning user: the launcher's splash goes on to the main list
        Application app = RuntimeEnvironment.getApplication();
        // A stored birthday makes the splash treat this as a returning user and go on to the main
        // list.
        SqlCache.getInstance(app).putLongRes(R.string.db_birthday, 915148800000L);
        AppInfoUtil.setCountry("");
        // Started from the package's launch intent, as the launcher does.
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The splash starts MainActivity later, so nextStarted is polled until it returns the
        // intent.
        MainActivity main = startMain(waitFor(MainActivityTest::nextStarted));

        // The tap is limited to the header's recycler view, so the top item is hit and not a list
        // row with the same name.
        tap(main.findViewById(R.id.inner_recycler_view), "Crystal ball");

        // Hiido records the event key and the item name joined by "/", while AppsFlyer and
        // Firebase each receive only the key.
        assertTrue(HiidoSDK.instance().events.contains("fortune_head_click/Crystal ball"));
        assertTrue(AppsFlyerSpy.events.contains("fortune_head_click"));
        assertTrue(FirebaseSpy.events.contains("fortune_head_click"));
    }

    /** Keeps the events handed to the AppsFlyer service. */
    @Implements(AppsFlyerServiceImpl.class)
    public static class AppsFlyerSpy {
        /**
         * Static, so events from any instance of the shadowed class land in one list. A
         * CopyOnWriteArrayList is used because reports may come from another thread.
         */
        static final List<String> events = new CopyOnWriteArrayList<>();

        @Implementation
        protected void reportAppsFlyer(String key, Map<String, Object> params) {
            events.add(key);
        }
    }

    /** Keeps the events handed to Firebase Analytics. */
    @Implements(FirebaseAnalytics.class)
    public static class FirebaseSpy {
        static final List<String> events = new CopyOnWriteArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(name);
        }
    }

    @Test
    public void topItemWithEventStatus2ShowsItsInfoDialog() throws Exception {
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View header = main.findViewById(R.id.inner_recycler_view);

        // Tapping this top item must open its info dialog rather than start a screen.
        tap(header, "Compatibility");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Open Compatibility from the list below."));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // No looper time passes between the two presses, so the second one falls well within two
        // seconds and finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.str_press_back_again_to_exit), AppTesting.toastText());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each pair is a link and the activity class it must start.
        String[][] links = {
                {"soulmaster://jump?action=gotoCrystalPage", CrystalDivinationActivity.class.getName()},
                {"soulmaster://jump?action=gotoBiorhythmPage", BiorhythmEditActivity.class.getName()},
                {"soulmaster://jump?action=gotoGameFingerPage&gid=3", GameFingerprintTestActivity.class.getName()},
                {"soulmaster://jump?action=interweb&url=x", com.telvivo.soulmaster.biz.common.SMWebActivity.class.getName()}};
        for (String[] link : links) {
            // A new MainActivity is built for each link, and the looper is drained so that posted
            // jumps have happened before the check.
            Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]))).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = nextStarted();
            assertNotNull(link[0], started);
            assertEquals(link[0], link[1], started.getComponent().getClassName());
        }
    }

    @Test
    public void homePageLinkWithTheHoroscopeTabOpensTheHoroscopeScreen() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("soulmaster://jump?action=homePage&tab=horoscope"))).setup();
        // The home-page link makes MainActivity start itself again, with extra_key_tab set to
        // horoscope.
        Intent again = nextStarted();
        assertEquals("horoscope", again.getStringExtra("extra_key_tab"));

        // Delivering that intent to the running activity makes it start HoroscopeActivity.
        main.newIntent(again);

        assertEquals(HoroscopeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After recreate, no new activity is started, so the horoscope jump is not repeated when
        // the activity is recreated.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }
}
