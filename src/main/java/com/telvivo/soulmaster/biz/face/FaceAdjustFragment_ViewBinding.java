/*
 * Connects FaceAdjustFragment's four view fields to views looked up by id in the inflated layout,
 * and clears them again on unbind. The constructor fills the fields in one pass. A missing id or a
 * wrong view type makes butterknife's findRequiredViewAsType throw, with the field named in the
 * message. unbind may run once per binding: a second call throws because target has already been
 * set to null.
 */
package com.telvivo.soulmaster.biz.face;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.face.widget.FaceContourLayout;
import com.telvivo.soulmaster.biz.face.widget.GestureZoomImageView;

public class FaceAdjustFragment_ViewBinding implements Unbinder {
  private FaceAdjustFragment target;

  @UiThread
  public FaceAdjustFragment_ViewBinding(FaceAdjustFragment target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", GestureZoomImageView.class);
    target.mFaceContourLayout = Utils.findRequiredViewAsType(source, R.id.face_contour_layout, "field 'mFaceContourLayout'", FaceContourLayout.class);
    target.mIvYes = Utils.findRequiredViewAsType(source, R.id.iv_yes, "field 'mIvYes'", ImageView.class);
    target.mIvNo = Utils.findRequiredViewAsType(source, R.id.iv_no, "field 'mIvNo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceAdjustFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, the fragment's null check on mFaceContourLayout is what keeps a late
    // onFinished from touching released views.
    target.mImageView = null;
    target.mFaceContourLayout = null;
    target.mIvYes = null;
    target.mIvNo = null;
  }
}
