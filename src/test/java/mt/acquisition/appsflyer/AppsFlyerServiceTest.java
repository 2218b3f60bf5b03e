/*
 * Runs the app's start path under Robolectric to check install-referrer handling and
 * AppsFlyerServiceImpl's first-launch and day-2 bookkeeping. firstStart clears two singletons, so
 * each test starts as a fresh install. startFromTheLauncher goes from the splash screen to the
 * main screen and returns the screen the main screen opens next. The ReferredInstall application
 * supplies a referrer naming the biorhythm page, while the test without it expects no screen and
 * an organic referrer. The last test seeds a cached referrer config directly. It then moves the
 * stored first-launch timestamp back by whole days, which decides whether openMainPage sets the
 * day-2 flag.
 */
package mt.acquisition.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telvivo.soulmaster.Ui.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telvivo.soulmaster.TestSoulmasterApplication;
import com.telvivo.soulmaster.biz.biorhythm.BiorhythmEditActivity;
import com.telvivo.soulmaster.biz.plam.PalmActivity;
import com.telvivo.soulmaster.main.MainActivity;
import com.telvivo.soulmaster.main.SplashActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import app.cache.SqlCache;
import mt.acquisition.R;
import mt.acquisition.deeplink.DeferDeeplinkManager;
import mt.service.billing.IAppsFlyerService;
import mt.util.pref.CommonPref;
import mt.util.pref.SharedPrefUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import tv.athena.core.axis.Axis;

/** Attribution: day-1/day-2 main-page events and the install referrer's deferred deep link. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerServiceTest {

    /**
     * One day in milliseconds, 86,400,000, used to shift stored timestamps back by whole days.
     */
    private static final long DAY = 24 * 3600_000L;

    /** An install that came with a referrer naming the biorhythm page, as Play keeps it (URL-encoded). */
    public static class ReferredInstall extends TestSoulmasterApplication {
        @Override
        protected String installReferrer() {
            return "action%3DgotoBiorhythmPage%26from%3Dspring_ads";
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    /** The referrer read and whether a main screen exists are kept in singletons: each test is a first start. */
    @Before
    public void firstStart() {
        // With the cached config null, the next start must read the referrer again instead of
        // reusing the one from an earlier test.
        InstallReferrerImpl.INSTANCE.setCacheConfig(null);
        DeferDeeplinkManager.getInstance().setIsMainActivityCreated(false);
    }

    /** The first start from the launcher, on to the main screen; the screen opened after it, or null. */
    private static Intent startFromTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A birthday is stored before the splash screen runs. The assertion below requires the
        // splash screen to go on to MainActivity.
        SqlCache.getInstance(app).putLongRes(com.telvivo.soulmaster.R.string.db_birthday, 915148800000L);
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The splash screen only starts an intent, so that intent is awaited and then built into a
        // MainActivity by hand with the same intent.
        Intent main = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // A second started intent is awaited: whatever the main screen itself opens, such as a
        // deep-linked page.
        return waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(application = ReferredInstall.class)
    public void aReferredInstallsStartReadsItsReferrerAndOpensItsPage() throws Exception {
        assertEquals(BiorhythmEditActivity.class.getName(), startFromTheLauncher().getComponent().getClassName());
    }

    @Test
    public void anOrganicInstallsStartIsPlain() throws Exception {
        assertNull(startFromTheLauncher());
        // Even with no referrer given by the test application, a config is cached, and it holds
        // this organic value.
        assertEquals("utm_source=google-play&utm_medium=organic",
                InstallReferrerImpl.INSTANCE.getCacheConfig().getReferrer());
    }

    @Test
    public void mainScreenReportsItsDaysAndOpensTheReferrersLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the install referrer named a page; the main screen didn't exist yet, so it waits
        InstallReferrerConfig referrer = new InstallReferrerConfig();
        // The config is seeded as if the referrer had already been read successfully, with a deep
        // link still pending for when a main screen exists.
        referrer.setState(InstallReferrerStatus.SUCCESS);
        referrer.setReferrer("action=gotoPalmPage&from=vendor");
        referrer.setNeedDeeplink("soulmaster://jump?action=gotoPalmPage&from=vendor");
        InstallReferrerImpl.INSTANCE.setCacheConfig(referrer);
        SharedPrefUtils.put(R.string.pref_key_first_enter_app, false);

        // the app's start counted this launch as the first
        Robolectric.buildActivity(mt.app.MainActivity.class).setup();
        long first = CommonPref.instance().getLong(AppsFlyerServiceImpl.ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST, 0L);
        assertTrue(first > 0);
        // The pending deep link must open PalmActivity once the main screen exists.
        assertTrue(AppTesting.idleUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && PalmActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        Robolectric.buildActivity(mt.app.MainActivity.class).setup();
        // A second main screen must start no PalmActivity, so the link is opened only once. This
        // false result takes idleUntil's full 8 s or so.
        assertFalse(AppTesting.idleUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && PalmActivity.class.getName().equals(next.getComponent().getClassName());
        }));

        // a later launch keeps the first day; the day after it counts once as day 2
        IAppsFlyerService service = Axis.Companion.getService(IAppsFlyerService.class);
        service.init(app);
        // Three days back is not the next day: openMainPage must keep this timestamp as it is and
        // leave ACCURATE_APP_DAY2_OPEN_MAIN false.
        CommonPref.instance().putLong(AppsFlyerServiceImpl.ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST, first - 3 * DAY);
        service.openMainPage();
        assertEquals(first - 3 * DAY, CommonPref.instance().getLong(AppsFlyerServiceImpl.ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST, 0L));
        assertFalse(CommonPref.instance().getBoolean(AppsFlyerServiceImpl.ACCURATE_APP_DAY2_OPEN_MAIN, false));
        // Exactly one day back makes this launch fall on day 2, so the next openMainPage sets the
        // flag.
        CommonPref.instance().putLong(AppsFlyerServiceImpl.ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST, first - DAY);
        service.openMainPage();
        assertTrue(CommonPref.instance().getBoolean(AppsFlyerServiceImpl.ACCURATE_APP_DAY2_OPEN_MAIN, false));
    }
}
