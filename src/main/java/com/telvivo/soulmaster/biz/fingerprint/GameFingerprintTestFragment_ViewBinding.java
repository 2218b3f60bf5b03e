/*
 * Binds the scan view and the description text of GameFingerprintTestFragment to fingerprint_view
 * and tv_desc, and clears both on unbind. The lookup throws with the field name when an id is
 * absent or the view has another type; calling unbind twice throws because the target is nulled
 * first.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.fingerprint.widget.FingerprintView;

public class GameFingerprintTestFragment_ViewBinding implements Unbinder {
    private GameFingerprintTestFragment target;

    @UiThread
    public GameFingerprintTestFragment_ViewBinding(GameFingerprintTestFragment target, View source) {
        this.target = target;

        target.mFingerprintView = Utils.findRequiredViewAsType(source, R.id.fingerprint_view, "field 'mFingerprintView'", FingerprintView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameFingerprintTestFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFingerprintView = null;
        target.mTvDesc = null;
    }
}
