package com.telvivo.soulmaster.biz.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.share.ShareDialogActivity;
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
public class FingerTacitIndexResultActivityTest {

    @After
    public void realBilling() throws Exception {
        AppTesting.restoreBilling();
    }

    private static FingerTacitIndexResultActivity open(long time, float index) {
        Application app = RuntimeEnvironment.getApplication();
        FingerTacitIndexResultActivity.start(AppTesting.launcher(), time, index);
        return Robolectric.buildActivity(FingerTacitIndexResultActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    private static String summary(FingerTacitIndexResultActivity activity) {
        return activity.summary;
    }

    @Test
    public void unpaidResultIsMaskedAndPaidShareOpensTheShareSheet() throws Exception {
        AppTesting.setPaid(false);
        FingerTacitIndexResultActivity locked = open(1234, 0.5f);
        assertEquals("1.234S", ((TextView) locked.findViewById(R.id.time_tv)).getText().toString());
        assertNotNull(locked.findViewById(R.id.blurred_view_mask));
        AppTesting.snapshot(locked, "tacit-unpaid");

        AppTesting.setPaid(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FingerTacitIndexResultActivity activity = open(1234, 0.5f);
        AppTesting.idleUntil(() -> false);
        AppTesting.snapshot(activity, "tacit-paid");
        assertNull(activity.findViewById(R.id.blurred_view_mask));
        assertEquals(activity.getString(R.string.finger_tacit_index_summary2),
                ((TextView) activity.findViewById(R.id.result_detail_desc)).getText().toString());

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
        assertEquals(0.83f, bothHigh.compatibilityValue, 1e-6);
        assertEquals(0.91f, bothHigh.tacitValue, 1e-6);
        assertEquals(bothHigh.getString(R.string.finger_tacit_index_summary1), summary(bothHigh));

        FingerTacitIndexResultActivity lowTacit = open(1234, 0.5f);
        assertEquals(0.83f, lowTacit.compatibilityValue, 1e-6);
        assertEquals(0.81f, lowTacit.tacitValue, 1e-6);
        assertEquals(lowTacit.getString(R.string.finger_tacit_index_summary2), summary(lowTacit));

        assertEquals(lowTacit.getString(R.string.finger_tacit_index_summary3), summary(open(0, 0f)));
        assertEquals(lowTacit.getString(R.string.finger_tacit_index_summary4), summary(open(0, 0.5f)));
        // exactly 0.82 is neither above nor below
        assertEquals(lowTacit.getString(R.string.finger_tacit_index_summary4), summary(open(8, 0f)));
    }
}
