/*
 * Checks the aging result screen, which for paid users uploads the photo to the local test server
 * and shows the face at an age chosen with a seek bar. Tests open the screen with a photo path,
 * wait for the seek bar to become enabled, move it, and then poll the screen's FaceAgingViewModel
 * or the latest dialog. Two failure tests each expect a retry dialog with its own code: one for a
 * photo file that does not exist, one for a server reply without a picture, which a temporary
 * handler produces.
 */
package com.telvivo.soulmaster.biz.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;


import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.testing.AppTesting;

import java.util.concurrent.atomic.AtomicInteger;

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
public class FaceOldAgeResultActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    @After
    public void realBilling() throws Exception {
        AppTesting.restoreBilling();
    }

    private static FaceOldAgeResultActivity open(String photo) {
        Application app = RuntimeEnvironment.getApplication();
        // The photo goes in by path as the result image extra.
        Intent intent = FaceOldAgeResultActivity.createIntent(app).putExtra("extra_result_image_path", photo);
        return Robolectric.buildActivity(FaceOldAgeResultActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidSeesTheOriginalAndThePayButton() throws Exception {
        AppTesting.setPaid(false);
        FaceOldAgeResultActivity activity = open(AppTesting.photo(200));
        // The condition is always false and the result is ignored, so this call is used only for
        // the looper work it runs before the snapshot.
        AppTesting.idleUntil(() -> false);
        AppTesting.snapshot(activity, "aging-unpaid");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_pay_btn).getVisibility());
        // For an unpaid user the age slider stays disabled.
        assertFalse(activity.findViewById(R.id.seek_bar).isEnabled());
    }

    @Test
    public void paidAgesTheUploadedFaceTo50() throws Exception {
        AppTesting.setPaid(true);
        FaceOldAgeResultActivity activity = open(AppTesting.photo(200));
        FaceAgingViewModel viewModel = new ViewModelProvider(activity).get(FaceAgingViewModel.class);
        // An enabled seek bar marks the screen as ready for a paid user; the result of the wait is
        // not asserted.
        AppTesting.idleUntil(() -> activity.findViewById(R.id.seek_bar).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_pay_btn).getVisibility());

        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(1);
        // After progress 1, the path for age 50 stays null until that result has arrived.
        assertTrue(AppTesting.idleUntil(() -> viewModel.selectResultPath(50) != null));
        AppTesting.snapshot(activity, "aging-paid-50");
        assertTrue(viewModel.selectResultPath(50).matches("http://127\\.0\\.0\\.1:\\d+/files/.*\\.jpg"));
        // The upload also yields a detected face.
        assertNotNull(viewModel.getDetectedFace().getValue());
        assertTrue(activity.findViewById(R.id.seek_bar).isEnabled());

        // Save the aged face to the gallery.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.title_bar_download).performClick();
        // String.valueOf turns a missing dialog into the text null, so the check fails instead of
        // throwing; the message must name the SMResultImage folder.
        assertTrue(AppTesting.idleUntil(() -> String.valueOf(AppTesting.dialogMessage()).contains("SMResultImage")));
    }

    @Test
    public void failedUploadOffersARetryWithItsCode() throws Exception {
        AppTesting.setPaid(true);
        // A path in the cache dir that the test never creates, so there is no file to upload.
        String missing = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath();
        FaceOldAgeResultActivity activity = open(missing);
        AppTesting.idleUntil(() -> activity.findViewById(R.id.seek_bar).isEnabled());

        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(1);
        // The expected text is the failure string formatted with this case's code, 882.
        String retry = activity.getString(R.string.common_get_result_failed_with_reason, 882);
        assertTrue(AppTesting.idleUntil(() -> retry.equals(AppTesting.dialogMessage())));
    }

    @Test
    public void uploadReplyWithoutAPictureOffersARetryWithItsCode() throws Exception {
        AppTesting.setPaid(true);
        FaceOldAgeResultActivity activity = open(AppTesting.photo(200));
        AppTesting.idleUntil(() -> activity.findViewById(R.id.seek_bar).isEnabled());

        AtomicInteger uploads = new AtomicInteger();
        // The handler given to serve counts every request and answers each one with a reply that
        // has no picture; the try block closes what serve returns when it ends.
        try (AutoCloseable server = AppTesting.serve(ex -> {
            uploads.incrementAndGet();
            // The request body is read in full before the reply, so the client can finish sending
            // its upload.
            ex.getRequestBody().readAllBytes();
            byte[] reply = "{\"ret\":-1,\"msg\":\"full\"}".getBytes();
            // Status 200 with the exact byte count as the length; the failure shows only as ret -1
            // in the body.
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        })) {
            ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(1);
            String retry = activity.getString(R.string.common_get_result_failed_with_reason, 881);
            assertTrue(AppTesting.idleUntil(() -> retry.equals(AppTesting.dialogMessage())));
            // Exactly one upload: the failed reply leads to the dialog and no automatic resend.
            assertEquals(1, uploads.get());
        }
    }
}
