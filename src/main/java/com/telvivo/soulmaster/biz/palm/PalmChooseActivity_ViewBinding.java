/*
 * Looks up the title, list, tips and preview views of PalmChooseActivity in the given root view
 * and assigns them to its fields. It also routes title bar back clicks to onViewClicked, and
 * unbind undoes both steps.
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
import com.telvivo.soulmaster.biz.palm.widget.PalmPreviewView;
import com.telvivo.soulmaster.biz.palm.widget.PalmTipsTextView;

public class PalmChooseActivity_ViewBinding implements Unbinder {
    private PalmChooseActivity mTarget;

    private View mBackView;

    @UiThread
    public PalmChooseActivity_ViewBinding(PalmChooseActivity target, View source) {
        mTarget = target;

        // Each required lookup fails at bind time if the id is missing or the view has another
        // type, instead of leaving a null field.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTitleView'",
                TextView.class);
        target.mContentRv = Utils.findRequiredViewAsType(source,
                R.id.rv_content, "field 'mContentRv'", RecyclerView.class);
        target.mPalmTipsTextView = Utils.findRequiredViewAsType(source, R.id.palm_question_tips, "field 'mPalmTipsTextView'",
                PalmTipsTextView.class);
        target.mPalmPreviewView = Utils.findRequiredViewAsType(source, R.id.palm_preview_ppv, "field 'mPalmPreviewView'", PalmPreviewView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onViewClicked'");
        mBackView = view;
        // Butter Knife's debouncing listener drops a click that follows too closely on another;
        // onViewClicked applies its own fast-click check as well.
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
        PalmChooseActivity target = mTarget;
        // A second unbind throws because mTarget was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        mTarget = null;

        target.mTitleView = null;
        target.mContentRv = null;
        target.mPalmTipsTextView = null;
        target.mPalmPreviewView = null;

        // Removing the listener stops the back view from calling into the activity after
        // unbinding.
        mBackView.setOnClickListener(null);
        mBackView = null;
    }
}
