/*
 * Wires SubscriptionActivity's views and clicks from an inflated view tree. The constructor looks
 * up the plan view and the video view by id and stores them in the activity's fields. It also
 * routes taps on the back and continue buttons to onViewClicked through debouncing listeners.
 * unbind reverses this by nulling those fields and removing the listeners, and it can run only
 * once.
 */
package com.telvivo.soulmaster.biz.sub;

import android.view.View;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class SubscriptionActivity_ViewBinding implements Unbinder {
  private SubscriptionActivity target;

  private View titleBarBackView;

  private View continueBtnView;

  @UiThread
  public SubscriptionActivity_ViewBinding(final SubscriptionActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is absent or the view has the wrong type; the
    // quoted text names the field or method in the error.
    target.mSubLayoutView = Utils.findRequiredViewAsType(source, R.id.subscription_sv, "field 'mSubLayoutView'", SubscriptionLayoutView.class);
    target.guideVideoView = Utils.findRequiredViewAsType(source, R.id.guide_vv, "field 'guideVideoView'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onViewClicked'");
    titleBarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_continue_btn, "method 'onViewClicked'");
    continueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mSubLayoutView = null;
    target.guideVideoView = null;

    titleBarBackView.setOnClickListener(null);
    titleBarBackView = null;
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
  }
}
