/*
 * Runs a live camera preview under a face contour and produces a photo file, either taken with the
 * camera or picked from the device, which it passes to the host's onImageSelected. cameraPermitted
 * is set by checkPermission and by the permission result. It gates starting the preview in
 * onResume, stopping it in onPause, and taking pictures. A taken picture arrives in cameraCallback
 * and is saved fitted to the preview's size; a picked image comes back through onActivityResult.
 * Both then go through notifyImageReady.
 */
package com.telvivo.soulmaster.biz.face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.face.photo.PhotoFileUtil;
import com.telvivo.soulmaster.biz.face.widget.FaceContourLayout;
import com.telvivo.soulmaster.common.ImageSelectorLoader;
import com.google.android.cameraview.CameraView;
import com.dralavo.appbase.ui.BaseFragment;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.imageselector.ResourceSelector;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.util.List;

public class FaceCaptureFragment extends BaseFragment {

    /**
     * Application context, set in initView. It must be set before checkPermission runs or a
     * picture is saved, because both read it.
     */
    private Context appContext;

    FaceContourLayout mFaceContourLayout;

    Button mBtnAction;

    CameraView mCameraKitView;

    View mMaskBottomView;

    ImageView mIvChooseImage;

    ImageView mIvSwitchCamera;

    /**
     * Only true after a check has seen the camera permission granted. Start and stop calls on the
     * camera view are skipped while it is false.
     */
    private boolean cameraPermitted;

    /**
     * Opening and closing are ignored; the picture callback is the one that matters.
     */
    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {

            File file = PhotoFileUtil.createPhotoFile(appContext, false);
            // The photo is fitted to the preview's on-screen size. It is forwarded only when
            // saving reports success; otherwise the shot is dropped.
            if (PhotoFileUtil.saveFittedPhoto(data, cameraView.getWidth(), cameraView.getHeight(), file)) {
                notifyImageReady(file);
            }
        }
    };

    /**
     * The request is asynchronous. Its outcome arrives in onRequestPermissionsResult under code
     * 953.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermitted = false;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 953);
        } else {
            cameraPermitted = true;
        }
    }

    private void takePicture() {

        // Without permission, a tap only asks again; no picture is taken on that tap.
        if (!cameraPermitted) {
            checkPermission();
            return;
        }

        if (mCameraKitView.isCameraOpened()) {
            mCameraKitView.takePicture();
        } else {
            // If the camera is not open, the dialog either finishes the whole activity or just
            // closes itself.
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.re_start_camera)
                    .setPositiveButton(R.string.app_ok, (dialog, which) -> getActivity().finish())
                    .setNegativeButton(R.string.app_cancel, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    @Override protected int getRootLayoutId() {
        return R.layout.fragment_face_capture;
    }

    @Override protected void initData() {
        checkPermission();
    }

    @Override protected void initListener() {

        // Finishes the activity directly rather than popping the back stack.
        findView(R.id.title_bar_back).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });

        mBtnAction.setOnClickListener(v -> {
            takePicture();
            EventDispatcher dispatcher = EventDispatcher.getInstance();
            dispatcher.logEvent("face_capture_take_picture_click");
        });

        mIvSwitchCamera.setOnClickListener(v -> {
            int facing = mCameraKitView.getFacing();
            // Toggles between facings 1 and 0; any value other than 1 switches to 1.
            mCameraKitView.setFacing(facing == 1 ? 0 : 1);
        });
        mIvChooseImage.setOnClickListener(v -> {
            // Asks for a single image with no camera entry. The pick comes back to
            // onActivityResult.
            ResourceSelector
                    .with(this)
                    .mediaType(1)
                    .loader(ImageSelectorLoader.class)
                    .showCamera(false)
                    .maxCount(1)
                    .requestCode(955)
                    .start();
            EventDispatcher dispatcher = EventDispatcher.getInstance();
            dispatcher.logEvent("face_capture_select_picture_click");
        });
    }

    @Override protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        appContext = getContext().getApplicationContext();
        mCameraKitView.setAdjustViewBounds(true);
        mCameraKitView.addCallback(cameraCallback);
        // The preview starts with facing 1, which the switch button then toggles.
        mCameraKitView.setFacing(1);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request code, so ResourceSelector.getResult alone decides whether this
        // result holds a pick.
        List<LocalResource> resources = ResourceSelector.getResult(resultCode, data);
        if (resources != null && resources.size() > 0) {
            // With maxCount 1, only the first entry is used; a null path is ignored.
            String path = resources.get(0).path;
            if (path != null) {
                notifyImageReady(new File(path));
            }
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof FaceCaptureListener)) {
            throw new RuntimeException(context.getClass().getName() + "必须实现" + FaceCaptureListener.class.getName() + "接口");
        }
    }

    @Override public void onPause() {
        super.onPause();

        // Stops only when permitted, matching the guard in onResume, so the two calls stay paired.
        if (cameraPermitted) {
            mCameraKitView.stop();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch(requestCode) {
            case 953: {
                // The current permission state is read rather than grantResults, so the outcome
                // reflects what the system reports now.
                if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    cameraPermitted = false;

                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        new AlertDialog.Builder(activity)
                                .setMessage(R.string.no_camera_permission)
                                .setPositiveButton(R.string.app_ok, null)
                                .show();
                    }
                } else {
                    cameraPermitted = true;
                    // Starts the camera at once, because onResume has already run without starting
                    // it.
                    mCameraKitView.start();
                }
                break;
            }
        }
    }

    @Override public void onResume() {
        super.onResume();

        if (cameraPermitted) {
            mCameraKitView.start();
        }
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onStop() {
        super.onStop();
    }

    private void notifyImageReady(File file) {
        FragmentActivity activity = getActivity();
        // Drops a null file, and also a host that is no longer an attached listener, for example
        // after the fragment is detached.
        if (file != null && activity instanceof FaceCaptureListener) {
            ((FaceCaptureListener)activity).onImageSelected(file.getPath());
        }
    }

    public interface FaceCaptureListener {
        void onImageSelected(String selectedImage);
    }
}
