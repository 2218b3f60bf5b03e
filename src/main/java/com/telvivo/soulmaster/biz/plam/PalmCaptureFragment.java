/*
 * Camera screen for capturing a palm photo. It shows a CameraView, runs the camera only while
 * camera permission is held, and captures a frame when the action button is pressed. The captured
 * bytes are saved as a cropped photo to a new file through PhotoFileUtil. On success,
 * PalmChooseActivity starts with that file's path. bPermit is the shared state: checkPermission
 * and the permission result set it, and takePicture, onResume and onPause read it to decide
 * whether to touch the camera. The generated PalmCaptureFragment_ViewBinding assigns the view
 * fields.
 */
package com.telvivo.soulmaster.biz.plam;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.face.photo.PhotoFileUtil;
import com.telvivo.soulmaster.biz.palm.PalmChooseActivity;
import com.google.android.cameraview.CameraView;
import com.dralavo.appbase.ui.BaseFragment;
import com.dralavo.commonutil.util.tracking.EventDispatcher;

import java.io.File;

public class PalmCaptureFragment extends BaseFragment {

    /**
     * Filled in by PalmCaptureFragment_ViewBinding, which needs each id to exist in the layout.
     */
    ImageView mIvMask;
    TextView mTvMsg;
    Button mBtnAction;
    CameraView mCameraKitView;

    /**
     * Result of the latest camera permission check; it starts false, so the camera does not start
     * until a check passes.
     */
    private boolean bPermit = false;
    /**
     * Set in initView; checkPermission and the picture callback dereference it, so initView must
     * run before initData.
     */
    private Context appContext;

    public PalmCaptureFragment() { }

    private void checkPermission() {
        int checkCameraPermit = ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA);
        if (checkCameraPermit != PackageManager.PERMISSION_GRANTED) {
            bPermit = false;
            // Requested through the fragment, so the answer arrives in this fragment's
            // onRequestPermissionsResult under the same request code.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0x000003b9);
        } else {
            bPermit = true;
        }
    }

    private void takePicture() {
        if (bPermit) {
            // With no open camera, the dialog lets the user either finish the activity or dismiss
            // and stay.
            if (mCameraKitView.isCameraOpened()) {
                mCameraKitView.takePicture();
            } else {
                new AlertDialog.Builder(getActivity()).setMessage(R.string.re_start_camera)
                        .setPositiveButton(R.string.app_ok, (dialog, which) -> getActivity().finish())
                        .setNegativeButton(R.string.app_cancel, (dialog, which) -> dialog.dismiss())
                        .show();
            }
        } else {
            // Without permission, a tap repeats the check, which asks for permission again instead
            // of capturing.
            checkPermission();
        }
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_palm_capture;
    }

    @Override
    protected void initData() {
        checkPermission();
    }

    @Override
    protected void initListener() {
        findView(R.id.title_bar_back).setOnClickListener(view -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });

        mBtnAction.setOnClickListener(v -> {
            takePicture();
            EventDispatcher.getInstance().logEvent("take_picture_click");
        });
    }

    @Override
    protected void initView(Bundle state) {
        super.initView(state);

        appContext = getContext().getApplicationContext();

        mCameraKitView.setAdjustViewBounds(true);
        // The callback is registered before any start so that captured pictures reach
        // onPictureTaken.
        mCameraKitView.addCallback(cameraCallback);

        mCameraKitView.setFacing(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bPermit) {
            // Stopped under the same bPermit guard that onResume uses to start it.
            mCameraKitView.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0x000003b9: {
                // Permission is read again from the system rather than from grantResults, so the
                // outcome holds even if the result arrays are empty.
                int checkCameraPermit = ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA);
                if (checkCameraPermit != PackageManager.PERMISSION_GRANTED) {
                    bPermit = false;
                } else {
                    bPermit = true;
                }

                if (!bPermit) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        new AlertDialog.Builder(activity).setMessage(R.string.no_camera_permission)
                                .setPositiveButton(R.string.app_ok, null).show();
                    }
                } else if (bPermit) {
                    // Starts the camera as soon as permission is granted; onResume also starts it
                    // whenever bPermit is true.
                    mCameraKitView.start();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bPermit) {
            mCameraKitView.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            File file = PhotoFileUtil.createPhotoFile(appContext, false);
            // Passes the view's width and height along with the JPEG bytes; if saving fails, no
            // chooser opens and nothing is shown to the user.
            if (PhotoFileUtil.saveCroppedPhoto(data, cameraView.getWidth(), cameraView.getHeight(), file)) {
                openChooser(file);
            }
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }
    };

    private void openChooser(File outFile) {
        // Only the absolute path is handed over; the chooser reads the photo from that file.
        PalmChooseActivity.start(getContext(), outFile.getAbsolutePath());
    }
}
