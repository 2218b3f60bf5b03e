/*
 * Drives the crystal ball screen under Robolectric against a local test server and checks what
 * holding the ball gives in three cases: an answer from the server, a bundled answer when no
 * network is reported, and the daily limit for an unpaid user. Each test opens the screen through
 * its own start method, presses the ball with holdTheBall and then polls the result text with
 * awaitDetail. Setup resets view models, the paid flag and the dialog record before each test, and
 * teardown destroys every opened screen before billing is restored.
 */
package com.telvivo.soulmaster.biz.crystal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingTesting;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.common.widget.FunctionalTrialDialog;
import com.telvivo.soulmaster.testing.AppTesting;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mt.proxy.ui.SubcriptionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrystalDivinationActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so all three tests share one server.
        AppTesting.startServer();
    }

    private Application app;
    /**
     * Every screen holdTheBall opens is added here so closeScreens can take each one through the
     * rest of its lifecycle; the limit test opens two.
     */
    private final List<ActivityController<CrystalDivinationActivity>> screens = new ArrayList<>();

    /** Unpaid, and no dialog of an earlier test counts as this test's. */
    @Before
    public void unpaid() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTesting.freshViewModels();
        AppTesting.setPaid(false);
        // Clears Robolectric's record of shown dialogs, so getLatestDialog in the limit test can
        // only return a dialog that this test opened.
        ShadowDialog.reset();
    }

    /** Closes the screens, so their animators and timers stop (they would hold up the next test's). */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<CrystalDivinationActivity> screen : screens) {
            // Follows the order of a real teardown: pause, then stop, then destroy.
            screen.pause().stop().destroy();
        }
        AppTesting.restoreBilling();
    }

    /** Opens the screen as the app does, holds the white ball for 600 ms, as a user does, then lets go. */
    private CrystalDivinationActivity holdTheBall() {
        // Starting through the screen's own start method and then building from the intent it left
        // with the application gives the activity the same extras the app would send.
        CrystalDivinationActivity.start(AppTesting.launcher());
        ActivityController<CrystalDivinationActivity> screen = Robolectric.buildActivity(
                CrystalDivinationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screens.add(screen);
        View ball = screen.get().findViewById(R.id.crystal_ball_white);
        // Both events share this down time, and the release is stamped 600 ms later to match the
        // looper time advanced between them, so the gesture reads as a 600 ms hold.
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 10, 0));
        return screen.get();
    }

    /** Runs the looper until the result's detail text is shown, at most about 60 s of app time. */
    private static String awaitDetail(CrystalDivinationActivity activity) throws InterruptedException {
        TextView desc = activity.findViewById(R.id.result_detail_desc);
        // At most 300 rounds of 200 ms of looper time, which gives the 60 s bound; the loop stops
        // as soon as the text is non-empty.
        for (int i = 0; i < 300 && desc.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Idling only moves the looper's own clock, so this real pause gives work on other
            // threads, such as the server call, wall time to finish: about 3 s over all rounds.
            Thread.sleep(10);
        }
        return desc.getText().toString();
    }

    /**
     * Detail texts the test server can return; a detail from this list shows that the answer came
     * over the network.
     */
    private static final List<String> SERVER_ANSWERS = Arrays.asList("The ball shines clear: go ahead.",
            "The ball clouds over: not now.", "The ball swirls: ask again later.");

    @Test
    public void holdingTheBallShowsTheServersAnswerAndCountsTheUse() throws Exception {
        CrystalDivinationActivity activity = holdTheBall();

        assertTrue(SERVER_ANSWERS.contains(awaitDetail(activity)));
        // The headline must be one of the three verdict strings; the test does not pin down which
        // one.
        assertTrue(Arrays.asList(app.getString(R.string.crystal_result_yes), app.getString(R.string.crystal_result_no),
                app.getString(R.string.crystal_result_maybe)).contains(
                ((TextView) activity.findViewById(R.id.crystal_result_tv)).getText().toString()));
        assertEquals(1, AppUsageHelper.getCrystalUsage(app));
    }

    @Test
    public void withoutTheServerTheBallGivesALocalAnswerAndTheUseIsNotCounted() throws Exception {
        // With no active network reported by the connectivity service, the screen has to fall back
        // on its bundled answers.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        String answer = awaitDetail(holdTheBall());

        // The answer is also the failure message, so a mismatch shows what was actually displayed.
        assertTrue(answer, Arrays.asList(app.getResources().getStringArray(R.array.crystal_random_content_array))
                .contains(answer));
        assertEquals(0, AppUsageHelper.getCrystalUsage(app));
    }

    @Test
    public void afterThreeUsesTodayTheUnpaidUserIsSentToBillingAndAPaidOneStillAsks() throws Exception {
        // Three uses recorded before the screen opens put the unpaid user at the limit.
        for (int i = 0; i < 3; i++) {
            AppUsageHelper.incrementCrystalUsage(app);
        }

        CrystalDivinationActivity limited = holdTheBall();
        // Instead of an answer, the hold brings up a trial dialog whose text is the crystal tips
        // string.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FunctionalTrialDialog && dialog.isShowing());
        assertEquals(app.getString(R.string.crystal_tips_content),
                ((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString());
        // Two more seconds of looper time still leave the detail empty, so nothing was fetched
        // behind the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", ((TextView) limited.findViewById(R.id.result_detail_desc)).getText().toString());
        // Its OK hands over to billing, which opens the paywall.
        assertEquals(SubcriptionActivity.class.getName(), BillingTesting.tapPay(dialog.findViewById(R.id.dialog_btn_ok)));

        // Once paid, the same count of three uses no longer blocks, and a new screen gets a server
        // answer.
        AppTesting.setPaid(true);
        assertTrue(SERVER_ANSWERS.contains(awaitDetail(holdTheBall())));
    }
}
