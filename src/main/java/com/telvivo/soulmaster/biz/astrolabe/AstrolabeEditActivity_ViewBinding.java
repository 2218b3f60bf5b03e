/*
 * Wires AstrolabeEditActivity's view fields to views found in a source view, and clears them on
 * unbind. The constructor looks up each required view by id and expected class and assigns it to
 * the matching target field. unbind() sets those fields back to null and drops the target
 * reference, so a second unbind throws.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class AstrolabeEditActivity_ViewBinding implements Unbinder {
    private AstrolabeEditActivity target;

    @UiThread
    public AstrolabeEditActivity_ViewBinding(AstrolabeEditActivity target, View source) {
        // The target is kept so that unbind can clear the same fields later.
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view is not of the given
        // class, and the quoted field name goes into the error message.
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        target.mTvDateOfBirth = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDateOfBirth'", TextView.class);
        target.mTvTimeOfBirth = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTimeOfBirth'", TextView.class);
        target.mTvPlace = Utils.findRequiredViewAsType(source, R.id.tv_place, "field 'mTvPlace'", TextView.class);
        target.mRgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'mRgGender'", RadioGroup.class);
        target.mGenderMale = Utils.findRequiredViewAsType(source, R.id.rb_gender_male, "field 'mGenderMale'", RadioButton.class);
        target.mGenderFemale = Utils.findRequiredViewAsType(source, R.id.rb_gender_female, "field 'mGenderFemale'", RadioButton.class);

        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is taken so the fields can be cleared after this.target is set to null.
        AstrolabeEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a second unbind throw.
        this.target = null;

        target.mEtName = null;
        target.mTvDateOfBirth = null;
        target.mTvTimeOfBirth = null;
        target.mTvPlace = null;
        target.mRgGender = null;
        target.mGenderMale = null;
        target.mGenderFemale = null;
        target.mCoordinatorLayout = null;
    }
}
