/*
 * Binds the share fragment's text view, rounded image view and root view by id, and throws when
 * any of them is missing or has the wrong type. unbind nulls all three fields and the held target.
 * A second call throws.
 */
package com.telvivo.soulmaster.biz.face;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.common.widget.SimpleRoundImageView;

public class FaceShareFragment_ViewBinding implements Unbinder {
    private FaceShareFragment target;

    @UiThread
    public FaceShareFragment_ViewBinding(FaceShareFragment target, View source) {
        this.target = target;
        target.fsTextView = Utils.findRequiredViewAsType(source, R.id.fs_text_view, "field 'fsTextView'", TextView.class);
        target.fsImageView = Utils.findRequiredViewAsType(source, R.id.fs_image_view, "field 'fsImageView'", SimpleRoundImageView.class);
        target.fsRootView = Utils.findRequiredViewAsType(source, R.id.fs_root_view, "field 'fsRootView'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FaceShareFragment target = this.target;
        // Reached on a repeat unbind, because the target was nulled by the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.fsTextView = null;
        target.fsImageView = null;
        target.fsRootView = null;
    }
}
