/*
 * ButterKnife binding that fills the four view fields of PalmCaptureFragment from a root view and
 * clears them on unbind. The constructor looks up each id with findRequiredViewAsType, which
 * throws if a view is missing or has the wrong type.
 */
package com.telvivo.soulmaster.biz.plam;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.google.android.cameraview.CameraView;

public class PalmCaptureFragment_ViewBinding implements Unbinder {
    private PalmCaptureFragment target;

    @UiThread
    public PalmCaptureFragment_ViewBinding(PalmCaptureFragment target, View source) {
        this.target = target;

        target.mIvMask = Utils.findRequiredViewAsType(source, R.id.mask_iv, "field 'mIvMask'", ImageView.class);
        target.mTvMsg = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'mTvMsg'", TextView.class);
        target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.take_picture_btn, "field 'mBtnAction'", Button.class);
        target.mCameraKitView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraKitView'", CameraView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PalmCaptureFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the old view hierarchy; the
        // fragment must not use them after this point.
        target.mIvMask = null;
        target.mTvMsg = null;
        target.mBtnAction = null;
        target.mCameraKitView = null;
    }
}
