/*
 * Full-screen activity that asks for camera permission when its data is initialized and, once the
 * permission is granted, puts PalmCaptureFragment into its container. On denial it shows a dialog
 * that offers app settings or going back. onResume shows that dialog again while the permission is
 * still missing. If the permission has since been granted, onResume shows the capture fragment
 * instead. The cameraStarted flag stops onResume from adding the fragment again after it has been
 * shown.
 */
package com.telvivo.soulmaster.biz.plam;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.common.BizPermissionBaseActivity;

public class PalmActivity extends BizPermissionBaseActivity {

    private AlertDialog permissionDialog;

    private boolean cameraStarted = false;

    public PalmActivity() {
    }

    private void requestCameraPermission() {
        // requestPermission
        requestPermission(Manifest.permission.CAMERA, 0x000003be, new Runnable() {
            @Override
            public void run() {
                // permitted
                showCaptureFragment();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // not permitted
                if (permissionDialog == null) {
                    // The dialog is built on the first denial and reused, so later denials and
                    // onResume show the same instance.
                    permissionDialog = new AlertDialog.Builder(PalmActivity.this)
                            .setMessage(R.string.no_camera_permission)
                            .setPositiveButton(R.string.app_setting, (dialog, which) -> goToAppSettings()).setNegativeButton(R.string.app_cancel,
                                    (dialog, which) -> onBackPressed()).create();
                }

                permissionDialog.show();
            }
        });
    }

    private void showCaptureFragment() {
        // replace swaps out whatever fragment is in the container rather than stacking a second
        // one.
        cameraStarted = true;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new PalmCaptureFragment(), PalmCaptureFragment.class.getName()).commit();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PalmActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_palm;
    }

    @Override
    protected void initData(Bundle state) {
        requestCameraPermission();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must be called before content is set, so both window calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasPermission(Manifest.permission.CAMERA)) {
            // Only a dialog created by an earlier denial is shown again; before any denial
            // permissionDialog is null and nothing happens here.
            if (permissionDialog != null && !permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        } else {
            if (!cameraStarted) {
                showCaptureFragment();
            }
        }
    }
}
