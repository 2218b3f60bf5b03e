/*
 * Binds the four views the activity uses to their layout ids and clears them again on unbind. The
 * constructor looks up each view in source with butterknife's required-view lookup, which throws
 * with the quoted field name when an id is missing or the view has another type. unbind may run
 * only once, because target is nulled before the fields.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.dralavo.widget.slidetab.SlidingTabLayout;

public class FingerprintActivity_ViewBinding implements Unbinder {
    private FingerprintActivity target;

    @UiThread
    public FingerprintActivity_ViewBinding(FingerprintActivity target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTvTitle'", TextView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FingerprintActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind call is rejected by the check above.
        this.target = null;

        target.mTvTitle = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mRootView = null;
    }
}
