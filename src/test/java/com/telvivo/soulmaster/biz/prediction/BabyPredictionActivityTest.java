/*
 * Robolectric test of the baby prediction entry screen, opened through its deep link. It checks
 * the guide video, then taps OK with no father photo and with no mother photo and expects each
 * missing-photo toast. Each parent is picked by answering the face capture screen it opens with an
 * image path. After dark skin is selected, the test checks the paths and the tone carried to the
 * result screen. The tap helper gets round the screen's double-tap guard, so every tap in sequence
 * registers.
 */
package com.telvivo.soulmaster.biz.prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.face.FaceCaptureActivity;
import com.telvivo.soulmaster.testing.AppTesting;
import com.telvivo.soulmaster.util.UrlJumpHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyPredictionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps a view as a user does, slower than the screen's one-second double-tap guard. */
    private static void tap(Activity activity, int id) {
        // Advances 1.1 seconds of virtual time, beyond the one-second guard, before each tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Clearing the last click time tag also removes the stored time, so the guard cannot drop
        // this tap.
        activity.findViewById(id).setTag(R.id.last_click_time, null);
        activity.findViewById(id).performClick();
        // Runs the work the click posted, such as toasts and started activities, before the caller
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a parent's slot and answers the face capture screen it opens with a framed photo. */
    private static void pickParent(BabyPredictionActivity activity, int slot, String photo) {
        tap(activity, slot);
        // The slot starts face capture for a result; it is answered with RESULT_OK and an image
        // path extra, the way capture answers.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FaceCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_result_image_path", photo));
    }

    @Test
    public void bothParentsAndTheSkinToneGoToTheResultAndAMissingPhotoIsToasted() throws Exception {
        UrlJumpHelper.openUrl(app, "soulmaster://jump?action=gotoBabyPage", 0);
        BabyPredictionActivity activity = Robolectric.buildActivity(BabyPredictionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        VideoView guide = activity.findViewById(R.id.guide_vv);
        // The guide plays the raw resource by numeric id, and the next assertion confirms that
        // this literal is a raw resource.
        assertEquals("android.resource://" + app.getPackageName() + "/2131755008",
                shadowOf(guide).getVideoURIString());
        assertEquals("raw", app.getResources().getResourceTypeName(2131755008));
        AppTesting.snapshot(activity, "baby-entry");

        // OK with no photos toasts the father tip first, and after the father is picked it toasts
        // the mother tip.
        tap(activity, R.id.tv_ok);
        assertEquals(activity.getString(R.string.prediction_check_man_path_tips), AppTesting.toastText());
        String father = AppTesting.photo(200);
        pickParent(activity, R.id.man_image_isv, father);
        tap(activity, R.id.tv_ok);
        assertEquals(activity.getString(R.string.prediction_check_woman_path_tips), AppTesting.toastText());
        // Photos made from different arguments give distinct paths, so the father and mother
        // extras cannot be confused.
        String mother = AppTesting.photo(120);
        pickParent(activity, R.id.woman_image_isv, mother);
        tap(activity, R.id.skin_dark);
        assertTrue(activity.findViewById(R.id.skin_dark).isSelected());
        AppTesting.snapshot(activity, "baby-entry-picked");

        tap(activity, R.id.tv_ok);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(BabyResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(father, result.getStringExtra("key_man_path_param"));
        assertEquals(mother, result.getStringExtra("key_woman_path_param"));
        // Dark skin is passed as 3, and the default of 0 makes a missing extra fail the check.
        assertEquals(3, result.getIntExtra("key_skin_param", 0));
    }
}
