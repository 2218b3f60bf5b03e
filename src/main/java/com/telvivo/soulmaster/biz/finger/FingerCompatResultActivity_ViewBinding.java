/*
 * Binds the fields of FingerCompatResultActivity to views in its layout, and sends clicks on the
 * back, share and test-again views to its onViewClick, using ButterKnife's Unbinder contract. The
 * constructor finds every view inside the given source view and attaches the listeners. unbind
 * reverses this work: it clears the activity's fields and detaches the listeners. It may run only
 * once, after construction.
 */
package com.telvivo.soulmaster.biz.finger;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.biorhythm.widget.CircleProgressView;
import com.telvivo.soulmaster.biz.finger.widget.SimpleResultDetailView;

public class FingerCompatResultActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields get filled. unbind sets this to null, and that null is how a
     * second unbind call is detected.
     */
    private FingerCompatResultActivity target;

    /**
     * The three clickable views are kept here only so unbind can detach their listeners, because
     * the activity has no fields for them.
     */
    private View titleBackView;
    private View shareView;
    private View testAgainView;

    @UiThread
    public FingerCompatResultActivity_ViewBinding(FingerCompatResultActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view is not of the given class. The
        // quoted text names the field in that error message.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTitleView'", TextView.class);
        target.mMeNameTv = Utils.findRequiredViewAsType(source, R.id.me_name_tv, "field 'mMeNameTv'", TextView.class);
        target.mHimNameTv = Utils.findRequiredViewAsType(source, R.id.him_name_tv, "field 'mHimNameTv'", TextView.class);
        target.mLoveView = Utils.findRequiredViewAsType(source, R.id.love_view, "field 'mLoveView'", CircleProgressView.class);
        target.mSexView = Utils.findRequiredViewAsType(source, R.id.sex_view, "field 'mSexView'", CircleProgressView.class);
        target.mTrustView = Utils.findRequiredViewAsType(source, R.id.trust_view, "field 'mTrustView'", CircleProgressView.class);
        target.mValueView = Utils.findRequiredViewAsType(source, R.id.value_index_view, "field 'mValueView'", CircleProgressView.class);
        target.mResultDetailView = Utils.findRequiredViewAsType(source, R.id.simple_result_view, "field 'mResultDetailView'", SimpleResultDetailView.class);

        View view;
        // All three click views share onViewClick, which tells them apart by view id. The
        // debouncing listener filters rapid repeated clicks before they reach it.
        view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onViewClick'");
        titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_test_again, "method 'onViewClick'");
        testAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FingerCompatResultActivity target = this.target;
        // A second call throws instead of passing silently, because target was cleared by the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields stops the activity from holding on to its views. Any activity code
        // that touches them afterwards sees null.
        target.mTitleView = null;
        target.mMeNameTv = null;
        target.mHimNameTv = null;
        target.mLoveView = null;
        target.mSexView = null;
        target.mTrustView = null;
        target.mValueView = null;
        target.mResultDetailView = null;

        // Detaching each listener drops that listener's reference to target, so the views no
        // longer keep the activity reachable.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        testAgainView.setOnClickListener(null);
        testAgainView = null;
    }
}
