/*
 * Checks the tacit index result, which turns a hold time in ms and a finger distance into two
 * scores and a summary, and which stays masked until bought. The first test goes through the whole
 * purchase: the pay button, the paywall with its three plans, the buy flow, the unmasked result
 * and then its share sheet. The second test pins the score arithmetic and the summary chosen on
 * each side of 0.82. Billing state is created fresh before each test and dropped after it.
 */
package com.telvivo.soulmaster.biz.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingTesting;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mt.proxy.ui.SubcriptionActivity;
import mt.service.billing.IBillingProxyService;
import tv.athena.core.axis.Axis;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerTacitIndexResultActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTesting.startServer();
    }

    @Before
    public void billing() throws Exception {
        // Each test starts from new billing state, which realBilling drops again.
        BillingTesting.fresh();
    }

    @After
    public void realBilling() throws Exception {
        AppTesting.restoreBilling();
        BillingTesting.drop();
    }

    private static FingerTacitIndexResultActivity open(long time, float index) {
        Application app = RuntimeEnvironment.getApplication();
        FingerTacitIndexResultActivity.start(AppTesting.launcher(), time, index);
        return Robolectric.buildActivity(FingerTacitIndexResultActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    private static String summary(FingerTacitIndexResultActivity activity) {
        // Reads the summary the screen chose, including while it is still masked.
        return activity.summary;
    }

    @Test
    public void unpaidResultIsMaskedUntilBoughtThroughItsPayButtonThenItsShareOpensTheShareSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The plans must be loaded before the paywall can list them.
        assertTrue(BillingTesting.plansLoaded());
        FingerTacitIndexResultActivity activity = open(1234, 0.5f);
        // A time of 1234 ms is shown as seconds with three decimals.
        assertEquals("1.234S", ((TextView) activity.findViewById(R.id.time_tv)).getText().toString());
        assertNotNull(activity.findViewById(R.id.blurred_view_mask));
        AppTesting.snapshot(activity, "tacit-unpaid");

        // Its pay button opens the paywall, where the test has Play's next buy flow end as bought.
        activity.findViewById(R.id.tv_pay_btn).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SubcriptionActivity.class.getName(), next.getComponent().getClassName());
        SubcriptionActivity paywall = Robolectric.buildActivity(SubcriptionActivity.class, next).setup().get();
        RecyclerView plans = paywall.findViewById(mt.proxy.R.id.purchase_recyclerview);
        // The paywall has to list all three plans before the buy button is used.
        assertTrue(AppTesting.idleUntil(() -> plans.getChildCount() == 3));
        AppTesting.playBilling.buyNext = true;
        paywall.findViewById(mt.proxy.R.id.purchase_button).performClick();
        // endBuyFlow returns the product the flow was for, and the yearly plan must be the one
        // bought.
        assertEquals("soulmaster.yearly", BillingTesting.endBuyFlow());

        // The app records the purchase, the paywall closes and the result shows its paid content.
        assertTrue(AppTesting.idleUntil(() -> Axis.Companion.getService(IBillingProxyService.class).isPurchased()
                && activity.findViewById(R.id.blurred_view_mask) == null));
        assertTrue(paywall.isFinishing());
        AppTesting.snapshot(activity, "tacit-paid");
        // With scores of 0.83 and 0.81, the paid text is summary 2.
        assertEquals(activity.getString(R.string.finger_tacit_index_summary2),
                ((TextView) activity.findViewById(R.id.result_detail_desc)).getText().toString());

        // Sharing writes a card image, so storage is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tv_share).performClick();
        assertTrue(AppTesting.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void scoresComeFromTimeAndDistanceAndPickTheSummaryAt082() throws Exception {
        AppTesting.setPaid(false);
        // compatibility (74 + ms % 25) / 100, tacit (74 + |100 index - 17.5| % 25) / 100
        FingerTacitIndexResultActivity bothHigh = open(9, 0f);
        // Time 9 gives 74 + 9 % 25 = 83, so 0.83.
        assertEquals(0.83f, bothHigh.compatibilityValue, 1e-6);
        // Index 0 gives |0 − 17.5| = 17.5, and the expected value is 0.91, not 0.915, so the
        // fraction is not kept.
        assertEquals(0.91f, bothHigh.tacitValue, 1e-6);
        assertEquals(bothHigh.getString(R.string.finger_tacit_index_summary1), summary(bothHigh));

        // 1234 % 25 = 9 gives 0.83 again, and index 0.5 gives |50 − 17.5| = 32.5, 32.5 % 25 = 7.5,
        // with 0.81 expected.
        FingerTacitIndexResultActivity lowTacit = open(1234, 0.5f);
        assertEquals(0.83f, lowTacit.compatibilityValue, 1e-6);
        assertEquals(0.81f, lowTacit.tacitValue, 1e-6);
        assertEquals(lowTacit.getString(R.string.finger_tacit_index_summary2), summary(lowTacit));

        // Time 0 with index 0 gives 0.74 and 0.91, which is summary 3; time 0 with index 0.5 gives
        // 0.74 and 0.81, which is summary 4.
        assertEquals(lowTacit.getString(R.string.finger_tacit_index_summary3), summary(open(0, 0f)));
        assertEquals(lowTacit.getString(R.string.finger_tacit_index_summary4), summary(open(0, 0.5f)));
        // exactly 0.82 is neither above nor below
        assertEquals(lowTacit.getString(R.string.finger_tacit_index_summary4), summary(open(8, 0f)));
    }
}
