/*
 * Robolectric test of the palm capture screen, opened through the palm deep link with camera
 * permission already granted. It checks that the camera faces back and taps the shutter. It then
 * expects the questionnaire screen to start with a path to a square image whose sides are larger
 * than zero.
 */
package com.telvivo.soulmaster.biz.plam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.google.android.cameraview.CameraView;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.palm.PalmChooseActivity;
import com.telvivo.soulmaster.testing.AppTesting;
import com.telvivo.soulmaster.util.UrlJumpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PalmActivityTest {

    @Test
    public void backCameraShotIsCroppedSquareForTheQuestionnaire() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permission is granted before the screen opens, so the camera view is set up during
        // launch.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UrlJumpHelper.openUrl(app, "soulmaster://jump?action=gotoPalmPage", 0);
        PalmActivity activity = Robolectric.buildActivity(PalmActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // The shutter button is waited for in case it appears only after setup finishes.
        assertTrue(AppTesting.idleUntil(() -> activity.findViewById(R.id.take_picture_btn) != null));
        AppTesting.snapshot(activity, "palm-capture");
        CameraView camera = activity.findViewById(R.id.camera_view);
        // Palm capture uses the back camera.
        assertEquals(CameraView.FACING_BACK, camera.getFacing());

        activity.findViewById(R.id.take_picture_btn).performClick();
        assertTrue(AppTesting.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PalmChooseActivity.class.getName(), next.getComponent().getClassName());
        // Reads the two sides of the saved image from the path handed to the questionnaire.
        int[] size = AppTesting.size(next.getStringExtra("key_palm_path_param"));
        assertTrue(size[0] > 0);
        // Equal sides show that the shot was cropped square.
        assertEquals(size[0], size[1]);
    }
}
