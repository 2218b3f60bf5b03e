/*
 * Looks up the title and list views of PalmResultActivity in the given root view and assigns them
 * to its fields. It also routes title bar back clicks to onViewClicked, and unbind reverses this.
 */
package com.telvivo.soulmaster.biz.palm;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class PalmResultActivity_ViewBinding implements Unbinder {
    private PalmResultActivity mTarget;

    private View mBackView;

    @UiThread
    public PalmResultActivity_ViewBinding(PalmResultActivity target, View source) {
        mTarget = target;

        // The preview view is not bound here; PalmResultActivity finds it in the list header it
        // inflates itself.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTitleView'",
                TextView.class);
        target.mContentRv = Utils.findRequiredViewAsType(source,
                R.id.rv_content, "field 'mContentRv'", RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onViewClicked'");
        mBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PalmResultActivity target = mTarget;
        // Unbinding twice throws, since mTarget is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        mTarget = null;

        target.mTitleView = null;
        target.mContentRv = null;

        // Clearing the listener detaches the activity from the back view.
        mBackView.setOnClickListener(null);
        mBackView = null;
    }
}
