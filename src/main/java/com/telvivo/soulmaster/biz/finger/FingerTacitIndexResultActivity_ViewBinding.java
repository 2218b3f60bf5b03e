/*
 * Connects the fields of FingerTacitIndexResultActivity to views in its layout, and sends clicks
 * on the back, share and test-again views to its onViewClick, following ButterKnife's Unbinder
 * contract. Construction does every lookup and wires every listener against the source view.
 * unbind undoes this exactly once and throws on any later call.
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

public class FingerTacitIndexResultActivity_ViewBinding implements Unbinder {

    /**
     * Cleared by unbind. A null here marks the binding as already released.
     */
    private FingerTacitIndexResultActivity target;
    /**
     * Held only so unbind can remove the click listeners from these views.
     */
    private View titleBackView;
    private View shareView;
    private View testAgainView;

    @UiThread
    public FingerTacitIndexResultActivity_ViewBinding(
            FingerTacitIndexResultActivity target, View source) {
        this.target = target;

        // A missing id or a wrong view class makes the lookup throw. The quoted label identifies
        // the field in that message.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTitleView'", TextView.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView.class);
        target.mCompatibilityView = Utils.findRequiredViewAsType(source, R.id.compatibility_view, "field 'mCompatibilityView'", CircleProgressView.class);
        target.mTacitView = Utils.findRequiredViewAsType(source, R.id.tacit_index_view, "field 'mTacitView'", CircleProgressView.class);
        target.mResultDetailView = Utils.findRequiredViewAsType(source, R.id.simple_result_view, "field 'mResultDetailView'", SimpleResultDetailView.class);

        View view;
        // One handler serves all three views, and onViewClick switches on the clicked view's id.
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
        FingerTacitIndexResultActivity target = this.target;
        // Guards against releasing the binding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity sees null in these fields. Its null checks in refreshScores and
        // in the animation listener depend on that.
        target.mTitleView = null;
        target.mTimeTv = null;
        target.mCompatibilityView = null;
        target.mTacitView = null;
        target.mResultDetailView = null;

        // Removing each listener breaks the listener's reference back to the activity, so the
        // views stop keeping it reachable.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        testAgainView.setOnClickListener(null);
        testAgainView = null;
    }
}
