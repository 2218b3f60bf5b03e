package com.telvivo.soulmaster.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.ProxyBillingActivity;
import com.telvivo.soulmaster.main.SplashActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.net.AppInfoUtil;
import mt.database.LocalBillingDb;
import mt.playbilling.repo.BillingRepository;
import mt.service.billing.IBillingConfigService;
import mt.service.billing.IBillingProxyService;
import mt.service.billing.IBillingReportService;
import mt.service.billing.IPlayBillingService;
import mt.service.config.IFirebaseRemoteConfig;
import playstore.PlayBillingService;
import tv.athena.core.axis.Axis;

/**
 * Test side of billing. The app keeps its billing services and its Room database in process-wide singletons, while
 * Robolectric gives every test a new application and new files: {@link #fresh} rebuilds them for the current
 * test's application, as the app's start does. The app is paid only through the Play Store's stand-in
 * ({@link AppTesting#playBilling}): {@link #setPaid} gives it a bought purchase, or a test sets its buyNext and
 * {@link #endBuyFlow} ends the app's buy flow as bought.
 */
public final class BillingTesting {

    private BillingTesting() {
    }

    /** Drops the billing singletons and starts billing again for this test's application (call in @Before). */
    public static void fresh() throws Exception {
        drop();
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        IBillingProxyService service = Axis.Companion.getService(IBillingProxyService.class);
        service.init(app);
        Field field = BillingManager.class.getDeclaredField("billingService");
        field.setAccessible(true);
        field.set(BillingManager.getInstance(), service);
        // The SKU catalogue (remote config) is written into the products of this test's database, as at a start.
        MutableLiveData<String> catalogue = Axis.Companion.getService(IFirebaseRemoteConfig.class)
                .getValueLiveData("shell_billing_config");
        catalogue.setValue(catalogue.getValue());
    }

    /** Clears the recorded purchases and drops the singletons so nothing leaks to the next test (call in @After). */
    public static void drop() throws Exception {
        Field db = LocalBillingDb.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        LocalBillingDb old = (LocalBillingDb) db.get(null);
        if (old != null) {
            run(old::clearAllTables);
        }
        db.set(null, null);
        Field repo = BillingRepository.class.getDeclaredField("INSTANCE");
        repo.setAccessible(true);
        repo.set(null, null);
        Field instances = Class.forName("tv.athena.core.axis.AxisCenter").getDeclaredField("instances");
        instances.setAccessible(true);
        Map<?, ?> cache = (Map<?, ?>) instances.get(null);
        for (Class<?> c : new Class<?>[]{IBillingProxyService.class, IPlayBillingService.class,
                IBillingConfigService.class, IBillingReportService.class}) {
            cache.remove(c);
        }
    }

    /** Makes the app paid: Play holds a bought purchase of the yearly plan, and the app asks Play for its purchases. */
    public static void setPaid() throws Exception {
        AppTesting.playBilling.hold("soulmaster.yearly");
        Axis.Companion.getService(IBillingProxyService.class).queryPurchasesAsync();
    }

    /** Waits (at most ~8 s) until Play's plans have loaded: from then on a pay button opens the paywall. */
    public static boolean plansLoaded() throws InterruptedException {
        return AppTesting.idleUntil(() -> Axis.Companion.getService(IBillingProxyService.class).isReady());
    }

    /** Taps a pay button once Play's plans have loaded: the screen it opens (else the toast it shows). */
    public static String tapPay(View pay) throws InterruptedException {
        plansLoaded();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        pay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? AppTesting.toastText() : next.getComponent().getClassName();
    }

    /**
     * The app started from the launcher by a returning user (a country learnt earlier), until Play's plans have
     * loaded and the splash has opened the first-launch paywall.
     */
    public static SplashActivity startReturningUser() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppInfoUtil.setCountry("US");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        plansLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /**
     * Ends the Play buy flow the app just started, as a device does: the library's ProxyBillingActivity opens Play's
     * purchase screen (the stand-in's: cancelled, or bought when the test set buyNext), whose result goes back to it.
     * Returns the SKU the flow was for.
     */
    public static String endBuyFlow() {
        Application app = RuntimeEnvironment.getApplication();
        Activity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        Intent buy = shadowOf(app).getNextStartedActivity();
        Activity store = Robolectric.buildActivity(PlayBillingService.PurchaseActivity.class, buy).setup().get();
        shadowOf(proxy).callOnActivityResult(shadowOf(proxy).getLastIntentSenderRequest().requestCode,
                shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        return buy.getStringExtra("sku");
    }

    private static void run(Runnable off) throws InterruptedException {
        Thread thread = new Thread(off);
        thread.start();
        thread.join();
    }
}
