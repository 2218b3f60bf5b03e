/*
 * Runs the baby-prediction result screen under Robolectric against the local test server, once
 * unpaid and once paid. Each test sets the paid flag through AppTesting, opens the screen through
 * open(), lets the main looper run, and then checks the views and BabyPredictionViewModel. The
 * server is started once for the class, and AppTesting.restoreBilling runs after every test
 * because each test calls setPaid.
 */
package com.telvivo.soulmaster.biz.prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyResultActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    @After
    public void realBilling() throws Exception {
        AppTesting.restoreBilling();
    }

    /**
     * Goes through BabyResultActivity.start, as the app does, and then builds the activity from
     * the intent that start queued on the application. The photos are made with 200 and 120, and
     * those numbers come back in the result URLs as face200.jpg and face120.jpg.
     */
    private static BabyResultActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BabyResultActivity.start(AppTesting.launcher(), AppTesting.photo(200), AppTesting.photo(120), 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(BabyResultActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidSeesThePlaceholderAndThePayButton() throws Exception {
        AppTesting.setPaid(false);
        BabyResultActivity activity = open();
        // The condition never holds, so this only gives queued work time to run for as long as
        // idleUntil waits, and its result is ignored.
        AppTesting.idleUntil(() -> false);
        AppTesting.snapshot(activity, "baby-unpaid");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_pay_btn).getVisibility());
        // While unpaid, the boy choice must be disabled as well as the pay button being shown.
        assertTrue(!activity.findViewById(R.id.boy_tv).isEnabled());
    }

    @Test
    public void paidPredictsABoyThenAGirlFromBothUploadedParents() throws Exception {
        AppTesting.setPaid(true);
        BabyResultActivity activity = open();
        BabyPredictionViewModel viewModel = new ViewModelProvider(activity).get(BabyPredictionViewModel.class);
        // The prediction arrives asynchronously from the server. idleUntil reports whether it came
        // before giving up, so a timeout fails here rather than as a null pointer below.
        assertTrue(AppTesting.idleUntil(() -> viewModel.getCurrentPrediction() != null));
        AppTesting.snapshot(activity, "baby-paid-boy");

        assertEquals(View.GONE, activity.findViewById(R.id.tv_pay_btn).getVisibility());
        assertEquals(1, viewModel.getCurrentPrediction().sex);
        // Both parent pictures must have been uploaded before the prediction comes back.
        assertEquals(viewModel.uploadedUrls.size(), 2);
        // The stand-in answers a boy with the father's uploaded picture, a girl with the mother's.
        String boy = viewModel.getCurrentPrediction().imageUrl;
        // The boy image is served from the local server's files path and ends with the 200 photo,
        // the first one passed to start.
        assertTrue(boy.matches("http://127\\.0\\.0\\.1:\\d+/files/.*face200\\.jpg"));

        // Advances the main looper two seconds, so any delayed work posted for the boy result has
        // run before the girl is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.girl_tv).performClick();
        // Tapping girl asks again. The wait ends once sex turns 0, and the girl image then ends
        // with the second photo, face120.jpg.
        assertTrue(AppTesting.idleUntil(() -> viewModel.getCurrentPrediction().sex == 0));
        assertTrue(viewModel.getCurrentPrediction().imageUrl.endsWith("face120.jpg"));

        // Share the girl, then save her to the gallery: sharing alone saves nothing there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.title_bar_share).performClick();
        // Sharing starts its screen asynchronously, so this only peeks until one is queued and
        // then consumes it with getNextStartedActivity.
        assertTrue(AppTesting.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(com.telvivo.soulmaster.share.ShareDialogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.title_bar_download).performClick();
        assertTrue(AppTesting.idleUntil(() ->
                activity.getString(R.string.prediction_download_success).equals(AppTesting.toastText())));
        // The download is also checked on disk: the SMResultImage folder under external storage
        // must hold at least one file.
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "SMResultImage").list().length > 0);
    }
}
