/*
 * Hosts the face capture flow in a full-screen activity. It obtains camera permission, shows
 * FaceCaptureFragment, swaps in FaceAdjustFragment when an image is taken or picked, and finishes
 * with the adjusted file. Both fragments call back through the listener interfaces this activity
 * implements. Each screen is added onto the back stack by replaceFragment, so the capture screen
 * is entry one and the adjust screen entry two; onBackPressed and onCancel rely on that order. The
 * result either goes into the intent given to launch, or back to a caller of startForResult.
 */
package com.telvivo.soulmaster.biz.face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.common.BizPermissionBaseActivity;

import java.io.File;

public class FaceCaptureActivity extends BizPermissionBaseActivity
        implements FaceCaptureFragment.FaceCaptureListener, FaceAdjustFragment.FaceAdjustListener {

    /**
     * Set only through launch. When present, the result path is added to it and it is started
     * instead of returning a result.
     */
    private Intent gotoIntent;
    private FaceCaptureFragment captureFragment;
    private AlertDialog permissionDialog;
    /**
     * Guards against adding the capture screen twice, since both the permission callback and
     * onResume can ask for it.
     */
    private boolean captureStarted = false;

    public static void startForResult(Activity context, int reqCode) {
        Intent intent = new Intent(context, FaceCaptureActivity.class);
        context.startActivityForResult(intent, reqCode);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_face_capture;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so both window calls
        // come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    private void showCaptureFragment() {
        if (captureStarted) {
            return;
        }
        captureStarted = true;
        if (captureFragment == null) {
            captureFragment = new FaceCaptureFragment();
        }

        replaceFragment(this, R.id.container, captureFragment);
    }

    private void requestCameraPermission() {
        // The first callback shows the capture screen. The second shows a dialog that leads either
        // to app settings or out through onBackPressed.
        requestPermission(
                Manifest.permission.CAMERA,
                958,
                this::showCaptureFragment,
                () -> {

                    // The dialog is built once and kept, so onResume can show it again after the
                    // user returns, for example from settings.
                    if (permissionDialog == null) {
                        permissionDialog = new AlertDialog.Builder(this)
                                .setMessage(R.string.no_camera_permission)
                                .setPositiveButton(R.string.app_setting, (dialog, which) -> goToAppSettings())
                                .setNegativeButton(R.string.app_cancel, (dialog, which) -> onBackPressed())
                                .create();
                    }

                    permissionDialog.show();
                }
        );
    }

    @Override protected void onResume() {
        super.onResume();

        // If permission is still missing, the kept dialog is shown again unless it is already
        // visible. If permission was granted meanwhile, the capture screen is added here.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            if (permissionDialog != null && !permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            return;
        }

        if (!captureStarted) {
            showCaptureFragment();
        }
    }

    public static void launch(Context context, Intent intent) {
        Intent layer = new Intent(context, FaceCaptureActivity.class);
        layer.putExtra("extra_goto_intent", intent);
        context.startActivity(layer);
    }

    @Override protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        gotoIntent = intent.getParcelableExtra("extra_goto_intent");
        // Restored fragments and back stack are kept as they are after recreation.
        captureStarted = savedInstanceState != null
                && getSupportFragmentManager().getBackStackEntryCount() > 0;
        requestCameraPermission();
    }

    public void replaceFragment(Context context, int fragmentContainerResId, Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(fragmentContainerResId, fragment);
        // The context parameter is used only to name the back-stack entry.
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }

    @Override public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With the adjust screen on top (count 2), back pops to capture. With only the capture
        // screen (count 1) or none, the activity finishes.
        if (count > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override public void onImageSelected(String selectedImage) {

        Fragment fragment = FaceAdjustFragment.newInstance(selectedImage);
        replaceFragment(this, R.id.container, fragment);
    }

    /**
     * A null file finishes without setting a result, so a startForResult caller sees
     * RESULT_CANCELED.
     */
    @Override public void onAdjusted(File file) {
        if (file != null) {
            if (gotoIntent != null) {
                gotoIntent.putExtra("extra_result_image_path", file.getAbsolutePath());
                startActivity(gotoIntent);
            } else {
                Intent data = new Intent();
                data.putExtra("extra_result_image_path", file.getAbsolutePath());
                setResult(RESULT_OK, data);
            }
        }

        finish();
    }

    @Override public void onCancel() {
        // Pops the adjust screen's entry so that the capture screen shows again.
        getSupportFragmentManager().popBackStack();
    }
}
