/*
 * Drives the fingerprint hub under Robolectric with synthetic multi-touch: its two tabs, the tacit
 * test that needs two fingers held for three seconds, and the compatibility test that also needs
 * both names. touch builds one MotionEvent for any number of finger pointers from x, y pairs, and
 * twoFingersDown uses it to put one finger at the pad's centre and a second one 30 px to its right
 * 120 ms later. Results are read from the intent the hub starts.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.finger.FingerCompatResultActivity;
import com.telvivo.soulmaster.biz.finger.FingerTacitIndexResultActivity;
import com.telvivo.soulmaster.util.UrlJumpHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerprintActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private FingerprintActivity open() {
        // Opened through the app's deep link handler; the hub's intent is then taken from the
        // application.
        UrlJumpHelper.openUrl(app, "soulmaster://jump?action=gotoFingerPage", 0);
        return Robolectric.buildActivity(FingerprintActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    static MotionEvent touch(int action, float... xy) {
        // Coordinates come in x, y pairs, so an odd count drops the last float: three floats give
        // one pointer.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1 and so on, in the order the pairs are given.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // All pointers go into one event, with down and event time both set to now, no meta or
        // button state, precision 1, and device, edge flags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Puts two fingers on the pad's circle, the second 30 px beside the first. */
    static void twoFingersDown(View pad) {
        // The centre comes from the pad's laid-out size.
        float cx = pad.getWidth() / 2f, cy = pad.getHeight() / 2f;
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        // This 120 ms gap between the two downs is what the tacit result reports later as its
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        // Pointer index 1 is shifted into the action, so the event reports a second pointer going
        // down; it carries both pointers.
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx, cy, cx + 30, cy));
    }

    @org.junit.After
    public void realBilling() throws Exception {
        com.telvivo.soulmaster.testing.AppTesting.restoreBilling();
    }

    @Test
    public void hubShowsTheTwoTestsAsTabs() {
        FingerprintActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The hub has exactly two pages: tacit first, then compatibility.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.fingerprint_title_tacit_test), pager.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.fingerprint_title_compat), pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void twoFingersHeldThreeSecondsGiveTheTacitResultAndLiftingCancels() throws Exception {
        FingerprintActivity activity = open();
        View pad = activity.findViewById(R.id.view_pager).findViewById(R.id.fingerprint_view);
        TextView tips = activity.findViewById(R.id.tv_tips);

        twoFingersDown(pad);
        // The scanning tip appears as soon as the second finger is down.
        assertEquals(activity.getString(R.string.fingerprint_scanning), tips.getText().toString());
        // The second finger lifts after one second, and the three seconds after that return the
        // tips to their initial text, so lifting cancels the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                pad.getWidth() / 2f, pad.getHeight() / 2f, pad.getWidth() / 2f + 30, pad.getHeight() / 2f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.tacit_tips_init), tips.getText().toString());
        // The cancelled scan starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The last finger lifts too, so the next press starts a new gesture.
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, pad.getWidth() / 2f, pad.getHeight() / 2f));
        twoFingersDown(pad);
        // 3100 ms, just over the three-second hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(FingerTacitIndexResultActivity.class.getName(), result.getComponent().getClassName());
        // The time extra equals the 120 ms that twoFingersDown waits between fingers.
        assertEquals(120, result.getLongExtra("finger_tacit_time_param", -1));
        // half of the 30 px between the fingers over the circle's radius
        float radius = Math.min(pad.getWidth(), pad.getHeight()) * 0.84166664f / 2;
        // For example, a pad whose shorter side is 600 px has a radius of about 252.5 px, so the
        // expected distance is 15 / 252.5, about 0.0594.
        assertEquals(15 / radius, result.getFloatExtra("finger_tacit_distance_param", -1), 1e-4);
    }

    @Test
    public void compatibilityNeedsBothNamesAndKeepsWhoIsWho() throws Exception {
        FingerprintActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Switching to the second tab and idling lets the pager create its page before that page's
        // views are read.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The views come from the adapter's item at position 1.
        View page = ((FingerprintPagerAdapter) pager.getAdapter()).getItem(1).getView();
        View pad = page.findViewById(R.id.fingerprint_view);
        EditText his = page.findViewById(R.id.et_his_name);
        EditText yours = page.findViewById(R.id.et_your_name);

        // Only his name is filled in, so a full hold moves focus to your name and starts nothing.
        his.setText("Tom");
        twoFingersDown(pad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(yours.hasFocus());
        assertNull(shadowOf(app).getNextStartedActivity());

        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, pad.getWidth() / 2f, pad.getHeight() / 2f));
        yours.setText("Ann");
        twoFingersDown(pad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(FingerCompatResultActivity.class.getName(), result.getComponent().getClassName());
        // Set to unpaid before the result screen is built; the names are shown either way.
        com.telvivo.soulmaster.testing.AppTesting.setPaid(false);
        FingerCompatResultActivity screen = Robolectric.buildActivity(FingerCompatResultActivity.class, result).setup().get();
        // Your name goes on the me side and his name on the him side, so the order of the two
        // names is kept.
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.me_name_tv)).getText().toString());
        assertEquals("Tom", ((TextView) screen.findViewById(R.id.him_name_tv)).getText().toString());
    }
}
