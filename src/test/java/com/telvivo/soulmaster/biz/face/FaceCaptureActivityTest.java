/*
 * Exercises the face capture screen in three flows: a front-camera shot that is framed and passed
 * on by path, a gallery pick that is framed and returned to a caller waiting for a result, and a
 * denied camera permission that leads to the app settings. Tests reach the screen the way the app
 * does, by deep link or by startForResult, and then build the activity from the intent left with
 * the application or the caller. Native graphics mode is set so that bitmaps and snapshots are
 * drawn rather than stubbed.
 */
package com.telvivo.soulmaster.biz.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavo.imageselector.ResourceSelectorActivity;
import com.dralavo.imageselector.loader.LocalResource;
import com.google.android.cameraview.CameraView;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.testing.AppTesting;
import com.telvivo.soulmaster.util.UrlJumpHelper;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCaptureActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void frontCameraShotIsFramedAndGoesOnWithItsPath() throws Exception {
        // Granted before the screen is built, so the camera can open without a prompt; the denied
        // test builds the screen without this grant.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The deep link is routed the way the app routes it, and the intent it produces is taken
        // from the application on the next line.
        UrlJumpHelper.openUrl(AppTesting.launcher(), "soulmaster://jump?action=gotoAgingPage", 0);
        FaceCaptureActivity activity = Robolectric.buildActivity(FaceCaptureActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for the shutter button to be in the layout before the camera is inspected.
        assertTrue(AppTesting.idleUntil(() -> activity.findViewById(R.id.take_picture_btn) != null));
        CameraView camera = activity.findViewById(R.id.camera_view);
        assertEquals(CameraView.FACING_FRONT, camera.getFacing());
        assertTrue(camera.isCameraOpened());
        AppTesting.snapshot(activity, "face-capture");

        // Taking the picture moves to the adjust step, which shows the Yes button and the
        // adjust-your-face prompt.
        activity.findViewById(R.id.take_picture_btn).performClick();
        assertTrue(AppTesting.idleUntil(() -> activity.findViewById(R.id.iv_yes) != null));
        assertEquals(activity.getString(R.string.adjust_your_face),
                ((TextView) activity.findViewById(R.id.contour_tv)).getText().toString());
        AppTesting.snapshot(activity, "face-adjust");

        activity.findViewById(R.id.iv_yes).performClick();
        // Yes starts the next screen, so the test polls the application until an intent is queued.
        assertTrue(AppTesting.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceOldAgeResultActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("extra_result_image_path");
        assertTrue(new File(path).length() > 0);
        int[] size = AppTesting.size(path);
        // At least one side must be exactly 1000 px: for example, 1000 by 750 passes and 800 by
        // 600 fails.
        assertTrue(size[0] == 1000 || size[1] == 1000);
        // After handing off, the capture screen finishes itself.
        assertTrue(activity.isFinishing());
    }

    /** Taps the gallery icon and answers with a picture, as the in-app picker does when one is confirmed. */
    private static void pickFromGallery(FaceCaptureActivity activity, String photo) throws Exception {
        // The gallery icon opens the in-app picker for a result, not with a plain start.
        activity.findViewById(R.id.iv_choose_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ResourceSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Only create is run on the picker, and its selection callback is then called directly
        // with one file.
        ResourceSelectorActivity picker = Robolectric.buildActivity(ResourceSelectorActivity.class, pick.intent)
                .create().get();
        ArrayList<LocalResource> picked = new ArrayList<>();
        picked.add(LocalResource.fromFile(new File(photo)));
        picker.onResourcesSelected(picked);
        // Feeds the picker's result code and data back to the capture screen as the reply to the
        // original request.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The pick counts as done once the Yes button of the adjust step is present.
        assertTrue(AppTesting.idleUntil(() -> activity.findViewById(R.id.iv_yes) != null));
    }

    @Test
    public void galleryPickIsFramedAndReturnedToTheCaller() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = AppTesting.launcher();
        FaceCaptureActivity.startForResult(caller, 65281);
        FaceCaptureActivity activity = Robolectric.buildActivity(FaceCaptureActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(AppTesting.idleUntil(() -> activity.findViewById(R.id.iv_choose_image) != null));

        pickFromGallery(activity, AppTesting.photo(300));
        // No goes back to the camera; Yes on the picked photo answers the caller.
        activity.findViewById(R.id.iv_no).performClick();
        // The camera step is back once the shutter button reappears.
        assertTrue(AppTesting.idleUntil(() -> activity.findViewById(R.id.take_picture_btn) != null));
        pickFromGallery(activity, AppTesting.photo(300));
        activity.findViewById(R.id.iv_yes).performClick();
        // On a screen opened for a result, Yes finishes it and puts the framed file's path in the
        // result.
        assertTrue(AppTesting.idleUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(new File(shadowOf(activity).getResultIntent().getStringExtra("extra_result_image_path")).isFile());
    }

    @Test
    public void deniedCameraOffersTheSettings() {
        // Built directly with no camera grant, so the screen has to ask for the permission.
        ActivityController<FaceCaptureActivity> controller = Robolectric.buildActivity(FaceCaptureActivity.class,
                new Intent(app, FaceCaptureActivity.class)).setup();
        FaceCaptureActivity activity = controller.get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial goes straight to the permission callback, the same way the system delivers it
        // after the user refuses.
        activity.onRequestPermissionsResult(958, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_camera_permission),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the permission is missing, the shutter button is not in the layout.
        assertTrue(activity.findViewById(R.id.take_picture_btn) == null);
        // Clears queued intents so that the next one read can only come from the dialog's button.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before checking what was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
