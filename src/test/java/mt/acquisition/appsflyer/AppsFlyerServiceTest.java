package mt.acquisition.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telvivo.soulmaster.biz.plam.PalmActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import mt.acquisition.R;
import mt.service.billing.IAppsFlyerService;
import mt.util.pref.CommonPref;
import mt.util.pref.SharedPrefUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.athena.core.axis.Axis;

/** Attribution: day-1/day-2 main-page events and the install referrer's deferred deep link. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerServiceTest {

    private static final long DAY = 24 * 3600_000L;

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    @Test
    public void mainScreenReportsItsDaysAndOpensTheReferrersLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the install referrer named a page; the main screen didn't exist yet, so it waits
        InstallReferrerConfig referrer = new InstallReferrerConfig();
        referrer.setState(InstallReferrerStatus.SUCCESS);
        referrer.setReferrer("action=gotoPalmPage&from=vendor");
        referrer.setNeedDeeplink("soulmaster://jump?action=gotoPalmPage&from=vendor");
        InstallReferrerImpl.INSTANCE.setCacheConfig(referrer);
        SharedPrefUtils.put(R.string.pref_key_first_enter_app, false);

        // the app's start counted this launch as the first
        Robolectric.buildActivity(mt.app.MainActivity.class).setup();
        long first = CommonPref.instance().getLong(AppsFlyerServiceImpl.ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST, 0L);
        assertTrue(first > 0);
        assertTrue(AppTesting.idleUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && PalmActivity.class.getName().equals(next.getComponent().getClassName());
        }));

        // a later launch keeps the first day; the day after it counts once as day 2
        IAppsFlyerService service = Axis.Companion.getService(IAppsFlyerService.class);
        service.init(app);
        CommonPref.instance().putLong(AppsFlyerServiceImpl.ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST, first - 3 * DAY);
        service.openMainPage();
        assertEquals(first - 3 * DAY, CommonPref.instance().getLong(AppsFlyerServiceImpl.ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST, 0L));
        assertFalse(CommonPref.instance().getBoolean(AppsFlyerServiceImpl.ACCURATE_APP_DAY2_OPEN_MAIN, false));
        CommonPref.instance().putLong(AppsFlyerServiceImpl.ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST, first - DAY);
        service.openMainPage();
        assertTrue(CommonPref.instance().getBoolean(AppsFlyerServiceImpl.ACCURATE_APP_DAY2_OPEN_MAIN, false));
    }
}
