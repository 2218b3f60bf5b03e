/*
 * Tests the framework's tabbed main screen, MainViewModel's limits on showing the subscription
 * page, and NotificationGuideManager's day rules. server() publishes a show_sub_config that each
 * test waits for in AppConfig before relying on it. Before each test, the IBillingProxyService
 * entry in AxisCenter's instances map is swapped for a java Proxy. The proxy answers isPurchased
 * from the paid field and records each call to justGotoSubActivity or showPendingDialog in
 * billingCalls. After each test the original entry is put back. The subscription tests count those
 * recorded calls instead of looking at started screens, and the guide test reads back the
 * SharedPrefUtils keys it writes.
 */
package mt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.testing.AppTesting;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mt.common.notification.NotificationGuideManager;
import mt.service.billing.IBillingProxyService;
import mt.service.ui.IActivityLifecycleService;
import mt.service.ui.IMainFragment;
import mt.util.pref.SharedPrefUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tv.athena.config.manager.AppConfig;
import tv.athena.core.axis.Axis;
import zxui.ZxuiServer;

/** The framework's tabbed main screen, the subscription page it opens by show_sub_config, and the notification guide. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;
    /**
     * Kept so that configs can be added to the server after it has started.
     */
    private static ZxuiServer server;

    /** What the screen asked of billing. */
    private final List<String> billingCalls = new ArrayList<>();
    /**
     * Read by the proxy on every isPurchased call, so a test can change the answer partway
     * through.
     */
    private boolean paid;
    /**
     * Holds the map object itself, which field.get returns, so a put here changes AxisCenter's
     * static state directly.
     */
    private Map<Class<?>, Object> axis;
    /**
     * Restored after each test only when an instance was registered before the swap.
     */
    private Object realBilling;

    /**
     * Tab fragments are registered by class. The screen later finds them by tag, using the simple
     * class names "HomeTab" and "MeTab".
     */
    public static class HomeTab extends Fragment implements IMainFragment {
        @Override
        public void onBackPressed() {
        }

        @Override
        public boolean validBackPressed() {
            return false;
        }
    }

    public static class MeTab extends Fragment {
    }

    @BeforeClass
    public static void server() throws Exception {
        server = AppTesting.startServer();
        // firstDayShow 2, totalShow 3 and firstIntervalHour 1 are the limits that
        // subscriptionPageKeepsToTheConfiguredLimits walks through call by call.
        server.configs.put("show_sub_config", "{\"firstDayShow\":2,\"totalShow\":3,\"firstIntervalHour\":1}");
    }

    @SuppressWarnings("unchecked")
    @Before
    public void billing() throws Exception {
        // AxisCenter is loaded by name and its static instances field is read by reflection,
        // because the test needs to replace a registered service.
        Field field = Class.forName("tv.athena.core.axis.AxisCenter").getDeclaredField("instances");
        field.setAccessible(true);
        axis = (Map<Class<?>, Object>) field.get(null);
        realBilling = axis.get(IBillingProxyService.class);
        axis.put(IBillingProxyService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IBillingProxyService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isPurchased": return paid;
                        case "getIsReadyLiveData": return new MutableLiveData<>(true);
                        // A pending order is always reported, which gives the screen a purchase to
                        // prompt for.
                        case "pendingOrderLiveData": return new MutableLiveData<>("sub.monthly");
                        case "justGotoSubActivity":
                        case "showPendingDialog":
                            billingCalls.add(method.getName());
                            // The two recorded methods answer TRUE where they return boolean.
                            // Every other method answers FALSE for boolean and null otherwise.
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                        default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
        SharedPrefUtils.put(R.string.pref_key_first_enter_app, false);
    }

    @After
    public void realBilling() {
        if (realBilling != null) {
            axis.put(IBillingProxyService.class, realBilling);
        }
    }

    @Test
    public void showsTabsOpensSubscriptionOnceAndPromptsPendingPurchase() throws Exception {
        // The config arrives asynchronously. Waiting for a non-empty value means the limits are
        // known before the screen or model reads them.
        assertTrue(AppTesting.idleUntil(() -> !AppConfig.INSTANCE.getString("show_sub_config", "").isEmpty()));
        // Tabs must be registered before the activity is built, since the screen creates its
        // fragments from this register.
        MainActivity.Companion.registerMainFragment(new TabRegister()
                .addTab(new TabRegister.Tab(HomeTab.class, false, android.R.drawable.ic_menu_today, R.string.yes))
                .addTab(new TabRegister.Tab(MeTab.class, true, android.R.drawable.ic_menu_info_details, R.string.no)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppTesting.snapshot(main, "framework_main");

        // The tab bar is found by layout position: the second child of the parent that holds
        // content_fl.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.content_fl).getParent();
        ViewGroup bar = (ViewGroup) tabs.getChildAt(1);
        assertEquals(2, bar.getChildCount());
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeTab");
        assertTrue(home.isAdded() && !home.isHidden());
        // Clicking the second bar item must hide or remove HomeTab and show MeTab.
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isHidden() || !home.isAdded());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("MeTab").isHidden());

        // billing ready: the first launch opens the subscription page; the pending purchase is prompted once
        assertEquals(2, billingCalls.size());
        assertTrue(billingCalls.containsAll(List.of("showPendingDialog", "justGotoSubActivity")));

        // back: home tab again, and the first press only warns (the clock well past boot, as on a device)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first back press only shows the press-again toast and does not finish the screen.
        assertEquals(main.getString(R.string.str_press_back_again_to_exit), ShadowToast.getTextOfLatestToast());

        // the app's lifecycle service sees it, and sends "go to main" to the app's own main screen
        IActivityLifecycleService lifecycle = Axis.Companion.getService(IActivityLifecycleService.class);
        assertTrue(lifecycle.getActivities().contains(main));
        assertFalse(lifecycle.getAppIsBackGround());
        HashMap<String, String> extras = new HashMap<>();
        extras.put("tab", "1");
        lifecycle.gotoMainActivity(main, null, extras);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // gotoMainActivity starts the app's own com.telvivo MainActivity, not this framework
        // class, and passes the extras on as intent extras.
        assertEquals(com.telvivo.soulmaster.main.MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tab"));
    }

    @Test
    public void subscriptionPageKeepsToTheConfiguredLimits() throws Exception {
        assertTrue(AppTesting.idleUntil(() -> !AppConfig.INSTANCE.getString("show_sub_config", "").isEmpty()));
        Activity activity = AppTesting.launcher();
        MainViewModel model = new MainViewModel(RuntimeEnvironment.getApplication());
        // The base for every timestamp written below, so each one sits a fixed distance from the
        // model's own clock reading.
        long now = System.currentTimeMillis();

        model.showSubActivityIfNeed(activity);               // first ever: shown
        model.showSubActivityIfNeed(activity);               // within the first-day interval
        // sp_show_sub_time is stored as a string. Two hours back places the last showing past
        // firstIntervalHour 1.
        SharedPrefUtils.put("sp_show_sub_time", String.valueOf(now - 2 * HOUR));
        model.showSubActivityIfNeed(activity);               // an hour past: shown (2 today)
        SharedPrefUtils.put("sp_show_sub_time", String.valueOf(now - 2 * HOUR));
        model.showSubActivityIfNeed(activity);               // firstDayShow 2 reached
        // Of four calls, the first and third showed the page, so the count is 2, equal to
        // firstDayShow, and no further showing happens that day.
        assertEquals(2, billingCalls.size());
        assertEquals(2, SharedPrefUtils.getInt("sp_show_count", 0));

        // With the first init three days back, the first day is over. From here on, at most one
        // showing per day counts toward totalShow.
        SharedPrefUtils.put("sp_first_init_time", now - 3 * DAY);
        SharedPrefUtils.put("sp_show_sub_time", String.valueOf(now - DAY));
        model.showSubActivityIfNeed(activity);               // a later day, none yet today: shown
        model.showSubActivityIfNeed(activity);               // already shown today
        SharedPrefUtils.put("sp_show_sub_time", String.valueOf(now - DAY));
        model.showSubActivityIfNeed(activity);               // totalShow 3 reached
        // The first day's two showings plus one on the later day make 3, equal to totalShow, so
        // the last call adds nothing.
        assertEquals(3, billingCalls.size());

        // With the count reset to 0, totalShow no longer blocks the next call, so only the paid
        // answer can stop it.
        SharedPrefUtils.put("sp_show_count", 0);
        paid = true;
        model.showSubActivityIfNeed(activity);               // paid users never see it
        assertEquals(3, billingCalls.size());
    }

    @Test
    public void notificationGuideKeepsItsDayRules() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // With notifications disabled, the guide has something to ask for.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        long now = System.currentTimeMillis();

        NotificationGuideManager.showGuideIfNeed(activity);   // first launch: only noted
        // Two days after the first record is still within the first three days, so nothing is
        // shown.
        SharedPrefUtils.put("sp_first_record_time", now - 2 * DAY);
        NotificationGuideManager.showGuideIfNeed(activity);   // within three days of install
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        SharedPrefUtils.put("sp_first_record_time", now - 4 * DAY);
        NotificationGuideManager.showGuideIfNeed(activity);   // shown, and noted
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The positive button must open the system's notification settings for the app.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        NotificationGuideManager.showGuideIfNeed(activity);   // already shown today
        // sp_record_day holds comma-separated timestamps of the days the guide showed. One showing
        // gives one entry, and the second call on the same day adds none.
        assertEquals(1, SharedPrefUtils.getString("sp_record_day", "").split(",").length);

        // shown three days running: held back for seven days from the first of them
        String threeDays = (now - 5 * DAY) + "," + (now - 4 * DAY) + "," + (now - 3 * DAY);
        // Days 5, 4 and 3 ago are three days in a row. The first is only five days ago, within
        // seven, so nothing is shown and the list stays unchanged.
        SharedPrefUtils.put("sp_record_day", threeDays);
        NotificationGuideManager.showGuideIfNeed(activity);
        assertEquals(threeDays, SharedPrefUtils.getString("sp_record_day", ""));
        // Days 10, 9 and 8 ago: the first of them is ten days back, past the seven-day hold. So
        // the guide shows again and appends a fourth entry.
        threeDays = (now - 10 * DAY) + "," + (now - 9 * DAY) + "," + (now - 8 * DAY);
        SharedPrefUtils.put("sp_record_day", threeDays);
        NotificationGuideManager.showGuideIfNeed(activity);
        assertEquals(4, SharedPrefUtils.getString("sp_record_day", "").split(",").length);

        // with the permission there is nothing to ask
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        // With notifications enabled, an empty record must stay empty, because the guide neither
        // shows nor records anything.
        SharedPrefUtils.put("sp_record_day", "");
        NotificationGuideManager.showGuideIfNeed(activity);
        assertEquals("", SharedPrefUtils.getString("sp_record_day", ""));
    }
}
