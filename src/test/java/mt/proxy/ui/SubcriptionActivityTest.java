/*
 * Follows a returning user's unpaid path end to end. The splash opens the paywall with request
 * code 16, the paywall lists the catalogue's plans at Play's prices, and back brings the
 * free-trial retention dialog, whose refusal finishes with RESULT_OK. The splash then reaches the
 * main screen, where the Crystal ball item reopens the paywall with the same plans. Starting a buy
 * flow from a plan row and then from the buy button both end unpaid through
 * BillingTesting.endBuyFlow(). fresh() and drop() around each test keep billing state from one
 * test out of the next.
 */
package mt.proxy.ui;

import static com.telvivo.soulmaster.Ui.findText;
import static com.telvivo.soulmaster.Ui.tap;
import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.main.MainActivity;
import com.telvivo.soulmaster.main.SplashActivity;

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

import java.util.ArrayList;
import java.util.List;

import app.cache.SqlCache;
import mt.service.billing.BillingIntent;
import mt.service.billing.IBillingProxyService;
import tv.athena.core.axis.Axis;

@RunWith(RobolectricTestRunner.class)
public class SubcriptionActivityTest {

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

    /**
     * Reads the sub_title text of each row attached to the list, in on-screen order. Only rows
     * that have been laid out are children, so a list not yet bound gives an empty result.
     */
    private static List<String> rows(RecyclerView plans) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < plans.getChildCount(); i++) {
            titles.add(((TextView) plans.getChildAt(i).findViewById(mt.proxy.R.id.sub_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aReturningUsersStartOpensThePaywallWithPlaysPlansThenTheCrystalBallReopensItAndItsBuyFlowEndsUnpaid()
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A stored birthday is put in place before the splash starts, as part of the returning
        // user's state.
        SqlCache.getInstance(app).putLongRes(R.string.db_birthday, 915148800000L);
        // A returning user (the country learnt on an earlier launch): the server asks for the subscription page.
        SplashActivity splash = BillingTesting.startReturningUser();
        // The splash's intent is taken, then the queue is cleared, so later reads only see intents
        // started after this point.
        Intent next = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();

        // Unpaid: the splash's subscription path.
        assertEquals(SubcriptionActivity.class.getName(), next.getComponent().getClassName());
        // The billing request travels as a parcelable extra. Request code 16 marks the one the
        // splash sends.
        BillingIntent billingIntent = next.getParcelableExtra(SubcriptionActivity.PARCELABLE_EXTEND);
        assertEquals(16, billingIntent.getRequestCode());

        SubcriptionActivity paywall = Robolectric.buildActivity(SubcriptionActivity.class, next).setup().get();
        assertNotNull(findText(paywall.getWindow().getDecorView(), "Unlock all readings"));
        assertNotNull(findText(paywall.getWindow().getDecorView(), "Privacy Policy"));
        // The plans of the SKU catalogue (remote config shell_billing_config, here its in-app default), with Play's
        // prices; the chosen one (the catalogue's yearly) offers the free trial.
        RecyclerView plans = paywall.findViewById(mt.proxy.R.id.purchase_recyclerview);
        // Two rows show Play prices. The third, the chosen yearly plan, shows its free-trial text
        // in place of a price.
        List<String> expected = List.of("$4.99/week", "$9.99/month", "Start your free trial and unlock all readings");
        // waitFor polls until the rows match exactly, in order, since prices arrive after the
        // screen is built.
        assertNotNull(waitFor(() -> rows(plans).equals(expected)));

        paywall.onBackPressed();
        // Back does not finish the paywall here: with the default config it adds the retention
        // dialog under this tag.
        DialogFragment dialog = waitFor(() -> (DialogFragment) paywall.getSupportFragmentManager()
                .findFragmentByTag("free subscription dialog"));
        assertNotNull(dialog);
        // Declining the offer finishes the paywall.
        tap(dialog.getDialog().getWindow().getDecorView(), "No, thanks");
        assertTrue(paywall.isFinishing());
        // The result is OK even though nothing was bought.
        assertEquals(Activity.RESULT_OK, shadowOf(paywall).getResultCode());

        // Back on the splash, which goes on to the main screen; its "Crystal ball" top item opens the paywall again.
        shadowOf(splash).receiveResult(next, Activity.RESULT_OK, null);
        // Built from the intent the splash starts after it gets the paywall's result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // The main screen fills its list after it is built, hence the wait for the Crystal ball
        // item.
        assertNotNull(waitFor(() -> findText(main.findViewById(R.id.inner_recycler_view), "Crystal ball")));
        tap(main.findViewById(R.id.inner_recycler_view), "Crystal ball");
        next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SubcriptionActivity.class.getName(), next.getComponent().getClassName());
        SubcriptionActivity again = Robolectric.buildActivity(SubcriptionActivity.class, next).setup().get();
        RecyclerView choices = again.findViewById(mt.proxy.R.id.purchase_recyclerview);
        // The reopened paywall shows the same three rows.
        assertNotNull(waitFor(() -> rows(choices).equals(expected)));

        // Choosing the weekly plan starts Play's buy flow for it, and so does the buy button: each ends unpaid.
        choices.getChildAt(0).performClick();
        // endBuyFlow returns the sku of the buy flow that was launched and ends it without a
        // purchase.
        assertEquals("soulmaster.weekly", BillingTesting.endBuyFlow());
        // The buy button buys the plan selected by tapping the row, so it starts the weekly flow
        // too.
        again.findViewById(mt.proxy.R.id.purchase_button).performClick();
        assertEquals("soulmaster.weekly", BillingTesting.endBuyFlow());
        // Idling lets the unpaid outcome reach the screen before the paywall's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isFinishing());
        // Neither flow recorded a purchase.
        assertFalse(Axis.Companion.getService(IBillingProxyService.class).isPurchased());
    }
}
