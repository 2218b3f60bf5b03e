/*
 * Checks the fingerprint compatibility result for the names Ann and Tom: an unpaid user gets a
 * blur mask over it, and a paid user sees four scores and a summary chosen by the love score. The
 * screen is started through its own start method and built from the intent left with the
 * application.
 */
package com.telvivo.soulmaster.biz.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerCompatResultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void realBilling() throws Exception {
        // Each test sets the paid flag, so billing is restored afterwards.
        AppTesting.restoreBilling();
    }

    private FingerCompatResultActivity open() {
        FingerCompatResultActivity.start(AppTesting.launcher(), "Ann", "Tom");
        return Robolectric.buildActivity(FingerCompatResultActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void lockedResultIsMasked() throws Exception {
        AppTesting.setPaid(false);
        FingerCompatResultActivity activity = open();
        AppTesting.snapshot(activity, "compat-unpaid");
        // While unpaid, the blur mask view is in the layout.
        assertNotNull(activity.findViewById(R.id.blurred_view_mask));

    }

    @Test
    public void paidShowsFourScoresAndTheSummaryOfTheLoveBand() throws Exception {
        AppTesting.setPaid(true);
        FingerCompatResultActivity activity = open();
        // The condition is always false and the result is ignored; the call is there only to let
        // queued work run before the snapshot.
        AppTesting.idleUntil(() -> false);
        AppTesting.snapshot(activity, "compat-paid");
        assertNull(activity.findViewById(R.id.blurred_view_mask));

        for (float rate : new float[]{activity.loveRate, activity.sexRate, activity.trustRate, activity.valueRate}) {
            // Each of the four scores must lie between 0.75 and 0.99 inclusive.
            assertTrue(rate >= 0.75f && rate <= 0.99f);
        }
        float love = activity.loveRate;
        // Each band excludes its upper bound: below 0.8 is summary 1, 0.8 up to 0.85 is summary 2,
        // and so on up to 0.95 and above as summary 5; a love score of 0.87, for example, picks
        // summary 3.
        int band = love < 0.8f ? R.string.finger_compatibility_summary1 : love < 0.85f ? R.string.finger_compatibility_summary2
                : love < 0.9f ? R.string.finger_compatibility_summary3 : love < 0.95f ? R.string.finger_compatibility_summary4
                : R.string.finger_compatibility_summary5;
        assertEquals(activity.getString(band), ((TextView) activity.findViewById(R.id.result_detail_desc)).getText().toString());
    }
}
