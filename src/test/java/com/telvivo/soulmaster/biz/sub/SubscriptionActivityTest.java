/*
 * Tests the paywall screen: its plan list, which comes from what the splash loaded, the Play buy
 * flow that Continue starts, and a paid purchase posted on EventBus. BillingTesting.fresh and
 * BillingTesting.drop bracket every test, and the server is started once for the class. The first
 * test needs the splash to run first, because the plans are read from BillingManager after the
 * splash has requested them. The second test swaps WupClient's HTTP client for one that records
 * every request body, so it can see the server verification call.
 */
package com.telvivo.soulmaster.biz.sub;

import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dralavo.appbase.wup.ZX.Subscription;
import com.dralavo.net.wup.WupClient;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.main.SplashActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import com.telvivo.soulmaster.billing.BillingTesting;
import com.telvivo.soulmaster.testing.AppTesting;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTesting.startServer();
    }

    @Before
    public void setUp() throws Exception {
        BillingTesting.fresh();
    }

    @After
    public void tearDown() throws Exception {
        BillingTesting.drop();
    }

    /** The plans as the app gets them: the splash asks the server for getSubList. */
    private static List<Subscription> plansFromTheSplash() throws InterruptedException {
        // Builds the splash from the package's launch intent, the way the launcher starts the app.
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // An empty list is turned into null, so waitFor treats it as not loaded yet and keeps
        // polling.
        return waitFor(() -> BillingManager.getInstance().getSubscriptions().isEmpty() ? null
                : BillingManager.getInstance().getSubscriptions());
    }

    /**
     * Builds the paywall directly and sets key_from_param to "test"; the activity is returned
     * already through setup().
     */
    private static SubscriptionActivity openPaywall() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class);
        intent.putExtra("key_from_param", "test");
        return Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
    }

    @Test
    public void continueStartsPlaysBuyFlowForTheChosenPlanWhichEndsUnpaid() throws InterruptedException {
        List<Subscription> plans = plansFromTheSplash();
        assertNotNull(plans);
        SubscriptionActivity paywall = openPaywall();
        SubscriptionLayoutView planList = paywall.findViewById(R.id.subscription_sv);
        // The paywall must list exactly as many plans as the splash loaded.
        assertEquals(plans.size(), planList.subscriptions.size());

        assertTrue(BillingTesting.plansLoaded());
        // the splash has gone on to its next screen
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        paywall.findViewById(R.id.tv_continue_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The buy flow must have started for the selected plan's subId. Once endBuyFlow ends it,
        // the paywall stays open because nothing was paid.
        assertEquals(planList.getSelSubscription().subId, BillingTesting.endBuyFlow());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(paywall.isFinishing());
    }

    @Test
    public void aPaidPurchaseOfTheChosenPlanIsVerifiedWithTheServerAndClosesThePage() throws Exception {
        List<String> functions = new CopyOnWriteArrayList<>();
        // The interceptor copies each request body into functions and then sends the same request
        // on. functions is a CopyOnWriteArrayList because OkHttp may run the interceptor on a
        // different thread from the test that reads it.
        WupClient.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            functions.add(body.readUtf8());
            return chain.proceed(chain.request());
        }).build());
        SubscriptionActivity paywall = openPaywall();
        SubscriptionViewModel viewModel = ViewModelProviders.of(paywall).get(SubscriptionViewModel.class);

        // Test side only: the store details of the plan and a bought purchase of it, as Play would hand them over.
        viewModel.productDetails = new SkuDetails("{\"productId\":\"sub_year\",\"type\":\"subs\",\"price\":\"$9.99\","
                + "\"price_amount_micros\":9990000,\"price_currency_code\":\"USD\"}");
        // In Play Billing, purchaseState 1 means purchased, and the productId sub_year matches the
        // details set above, so this purchase counts as a paid purchase of the chosen plan.
        PurchaseList event = new PurchaseList();
        event.items = Collections.singletonList(new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"p\","
                + "\"productId\":\"sub_year\",\"purchaseToken\":\"tok\",\"purchaseState\":1}", "sig"));
        // The assertions just after the post expect the page to be finishing already, so the
        // paywall must handle the event during the post itself.
        EventBus.getDefault().post(event);

        assertTrue(paywall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paywall).getResultCode());
        // The server verification is sent asynchronously, so this waits for any recorded body that
        // mentions verifyPurchase.
        assertNotNull(waitFor(() -> functions.stream().anyMatch(f -> f.contains("verifyPurchase"))));
    }
}
