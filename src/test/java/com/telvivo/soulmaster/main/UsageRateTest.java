/*
 * Covers two usage counters. Face aging uses, counted by AppUsageHelper, turn the main list's
 * Aging cell into a limit dialog from the second use. The result-view count decides on which opens
 * a result screen shows the rating dialog, and a low rating there leads to feedback. Screens are
 * built with Robolectric, posted work runs by idling the main looper, and started activities are
 * read and consumed from the shadow application's queue. Native graphics mode gives bitmaps and
 * canvases real pixels, and billing changed by setPaid is restored after every test.
 */
package com.telvivo.soulmaster.main;

import static com.telvivo.soulmaster.Ui.findText;
import static com.telvivo.soulmaster.Ui.tap;
import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.biorhythm.BiorhythmResultActivity;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.biz.face.FaceCaptureActivity;
import com.telvivo.soulmaster.biz.face.FaceOldAgeResultActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import java.util.Calendar;

import mt.feedback.FeedbackActivity;
import mt.util.pref.SharedPrefUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsageRateTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    @After
    public void realBilling() throws Exception {
        // setPaid changes billing for the process, so it is put back after every test, failed ones
        // too.
        AppTesting.restoreBilling();
    }

    /** Ages a photo to 50 on the aging result screen, as a paid user does. */
    private static void ageOnce() throws Exception {
        // The result screen is opened directly on a test photo passed by path.
        Intent intent = FaceOldAgeResultActivity.createIntent(RuntimeEnvironment.getApplication())
                .putExtra("extra_result_image_path", AppTesting.photo(200));
        FaceOldAgeResultActivity activity = Robolectric.buildActivity(FaceOldAgeResultActivity.class, intent).setup().get();
        // The seek bar stays disabled until the screen accepts input, so the test waits before
        // moving it.
        assertTrue(AppTesting.idleUntil(() -> activity.findViewById(R.id.seek_bar).isEnabled()));
        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(1);
        assertTrue(AppTesting.idleUntil(() -> activity.findViewById(R.id.seek_bar).isEnabled()));
    }

    /** Scrolls the main list to its last row (aging and face change) and taps the named cell. */
    private static void tapLastRow(MainActivity main, String name) throws Exception {
        View root = main.getWindow().getDecorView();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // More than one row means the list's data has loaded.
        assertNotNull(waitFor(() -> list.getAdapter().getItemCount() > 1));
        // Scrolling binds the last row so its text can be found and tapped.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertNotNull(waitFor(() -> findText(root, name)));
        tap(root, name);
    }

    /**
     * Returns and removes the next started intent, or null; some calls only drop intents queued
     * earlier.
     */
    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachAgingCountsOnceAndFromTheSecondTodayTheMainListShowsTheLimitDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTesting.setPaid(true);
        // One aging takes the count from 0 to 1; with one use, the Aging cell still opens capture.
        ageOnce();
        assertEquals(1, AppUsageHelper.getFaceAgingUsage(app));
        tapLastRow(Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get(), "Aging");
        assertEquals(FaceCaptureActivity.class.getName(), nextStarted().getComponent().getClassName());

        ageOnce();
        assertEquals(2, AppUsageHelper.getFaceAgingUsage(app));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Drops whatever was started before this point, so the null check below sees only what the
        // tap started.
        nextStarted();
        tapLastRow(main, "Aging");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), app.getString(R.string.function_limit_face_aging)));
        // The limit dialog takes the place of the capture screen, so nothing was started.
        assertNull(nextStarted());
        // face change keeps its own count
        tapLastRow(main, "Face change");
        assertEquals(FaceCaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static FragmentActivity openResult() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        // The birthday and the reference time travel as Calendar extras under the keys the screen
        // reads.
        FragmentActivity result = Robolectric.buildActivity(BiorhythmResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BiorhythmResultActivity.class)
                        .putExtra("BIRTHDAY", birthday).putExtra("NOW", Calendar.getInstance())).setup().get();
        // Idling commits fragment transactions, so a rate dialog, if any, is already attached when
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static View rateDialog(FragmentActivity activity) {
        androidx.fragment.app.Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("rate dialog");
        // Gives null both when no dialog fragment exists and when it has no view.
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void resultScreensAskForARatingTheFirstAndThirdTimeAndALowRatingOpensFeedback() throws Exception {
        // The count starts at zero, so opens 1 and 3 show the dialog and open 2 does not.
        SharedPrefUtils.put(R.string.sp_result_view_count, 0);
        assertNotNull(rateDialog(openResult()));
        assertNull(rateDialog(openResult()));
        FragmentActivity third = openResult();
        View dialog = rateDialog(third);
        assertNotNull(findText(dialog, third.getString(R.string.rate_guide_title)));
        // Drops earlier starts so the next read sees only what the star tap started.
        nextStarted();

        ViewGroup stars = dialog.findViewById(mt.acquisition.R.id.guide_rate);
        // Child index 1 is the second star, a low rating that sends the user to feedback.
        stars.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(rateDialog(third));
        // The dialog closed after rating, and a fourth open asks no more.
        assertNull(rateDialog(openResult()));
    }
}
