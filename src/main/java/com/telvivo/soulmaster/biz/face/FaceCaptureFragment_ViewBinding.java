/*
 * Connects FaceCaptureFragment's six view fields to views in the inflated layout by id, and clears
 * them on unbind. Five of the lookups also check the view's type. mMaskBottomView is only required
 * to exist, since it is held as a plain View. A missing or mistyped view makes the butterknife
 * lookup throw, with the field named in the message. After unbind clears target, a second unbind
 * throws.
 */
package com.telvivo.soulmaster.biz.face;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.face.widget.FaceContourLayout;
import com.google.android.cameraview.CameraView;

public class FaceCaptureFragment_ViewBinding implements Unbinder {
  private FaceCaptureFragment target;

  @UiThread
  public FaceCaptureFragment_ViewBinding(FaceCaptureFragment target, View source) {
    this.target = target;

    target.mFaceContourLayout = Utils.findRequiredViewAsType(source, R.id.face_contour_layout, "field 'mFaceContourLayout'", FaceContourLayout.class);
    target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.take_picture_btn, "field 'mBtnAction'", Button.class);
    // The camera preview is bound like the other views, so the fragment's start, stop and
    // takePicture calls depend on this binding being in place.
    target.mCameraKitView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraKitView'", CameraView.class);
    target.mMaskBottomView = Utils.findRequiredView(source, R.id.mask_bottom, "field 'mMaskBottomView'");
    target.mIvChooseImage = Utils.findRequiredViewAsType(source, R.id.iv_choose_image, "field 'mIvChooseImage'", ImageView.class);
    target.mIvSwitchCamera = Utils.findRequiredViewAsType(source, R.id.iv_switch_camera, "field 'mIvSwitchCamera'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceCaptureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the fragment's camera calls in onResume, onPause and takePicture are
    // not guarded against it, so they must not run after unbind.
    target.mFaceContourLayout = null;
    target.mBtnAction = null;
    target.mCameraKitView = null;
    target.mMaskBottomView = null;
    target.mIvChooseImage = null;
    target.mIvSwitchCamera = null;
  }
}
