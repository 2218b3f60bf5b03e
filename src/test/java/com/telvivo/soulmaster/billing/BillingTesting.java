package com.telvivo.soulmaster.billing;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.lang.reflect.Field;
import java.util.Map;

import mt.database.LocalBillingDb;
import mt.database.entity.GpPurchase;
import mt.playbilling.repo.BillingRepository;
import mt.service.billing.IBillingConfigService;
import mt.service.billing.IBillingProxyService;
import mt.service.billing.IBillingReportService;
import mt.service.billing.IPlayBillingService;
import mt.service.config.IFirebaseRemoteConfig;
import tv.athena.core.axis.Axis;

/**
 * Test side of billing. The app keeps its billing services and its Room database in process-wide singletons, while
 * Robolectric gives every test a new application and new files: {@link #fresh} rebuilds them for the current
 * test's application, as the app's start does. {@link #setPaid} records a bought purchase in the Room table the Play
 * backend reads, through the app's own DAO, which is the only way a test makes the app paid.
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

    /** Makes the app paid: a bought purchase row, written through the app's own DAO off the main thread. */
    public static void setPaid(Context context) throws InterruptedException {
        run(() -> LocalBillingDb.Companion.getInstance(context).gpPurchaseDao()
                .insert(new GpPurchase("test-token", "soulmaster.yearly", "GPA.test", true)));
    }

    private static void run(Runnable off) throws InterruptedException {
        Thread thread = new Thread(off);
        thread.start();
        thread.join();
    }
}
