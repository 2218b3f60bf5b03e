/*
 * Finishes closing the share sheet once its exit animation ends. It hides the root view, the
 * background and the preview, then calls onBackPressed on ShareDialogActivity. It reaches bgView
 * and previewView through their package-private fields.
 */
package com.telvivo.soulmaster.share;

import android.view.View;
import android.view.animation.Animation;

import com.telvivo.soulmaster.R;

class CloseAnimationListener implements Animation.AnimationListener {

    final ShareDialogActivity activity;

    CloseAnimationListener(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.findViewById(R.id.root_view).setVisibility(View.GONE);
        activity.bgView.setVisibility(View.GONE);
        activity.previewView.setVisibility(View.GONE);
        activity.onBackPressed();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
