/*
 * Binds the scan view and both name fields of FingerprintCompatFragment to their layout ids; the
 * lookup throws with the field name when an id is absent or the view has another type. unbind
 * nulls the target first and then the three fields, so a second call throws IllegalStateException.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.fingerprint.widget.FingerprintView;

public class FingerprintCompatFragment_ViewBinding implements Unbinder {
    private FingerprintCompatFragment target;

    @UiThread
    public FingerprintCompatFragment_ViewBinding(FingerprintCompatFragment target, View source) {
        this.target = target;

        target.mFingerprintView = Utils.findRequiredViewAsType(source,R.id.fingerprint_view,"field 'mFingerprintView'", FingerprintView.class);
        target.mEtHisName = Utils.findRequiredViewAsType(source,R.id.et_his_name,"field 'mEtHisName'", EditText.class);
        target.mEtYourName = Utils.findRequiredViewAsType(source,R.id.et_your_name, "field 'mEtYourName'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FingerprintCompatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFingerprintView = null;
        target.mEtHisName = null;
        target.mEtYourName = null;
    }
}
