/*
 * Connects FaceChangeResultActivity's fields to views looked up by id in the given root view. The
 * back, share, download and pay views get debounced click listeners that all call the activity's
 * onViewClicked, which branches on the view id. Those four views are kept here so that unbind can
 * remove their listeners. unbind clears every bound field and listener, and it may run only once.
 */
package com.telvivo.soulmaster.biz.face;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.face.widget.PointLoadingView;
import com.telvivo.soulmaster.common.widget.SoulLoadingView;
import com.facebook.drawee.view.SimpleDraweeView;

public class FaceChangeResultActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FaceChangeResultActivity target;

  /**
   * The clickable views are held only so unbind can detach their listeners.
   */
  private View viewTitleBarBack;

  private View viewTitleBarShare;

  private View viewTitleBarDownload;

  private View viewPayBtn;

  @UiThread
  public FaceChangeResultActivity_ViewBinding(final FaceChangeResultActivity target, View source) {
    this.target = target;

    View view;
    target.mSpace = Utils.findRequiredViewAsType(source, R.id.notch_space, "field 'mSpace'", Space.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTitleView'", TextView.class);
    // The view is looked up untyped first, because it is used both as the typed field and as the
    // click target.
    view = Utils.findRequiredView(source, R.id.title_bar_back, "field 'backView' and method 'onViewClicked'");
    target.backView = Utils.castView(view, R.id.title_bar_back, "field 'backView'", ImageView.class);
    viewTitleBarBack = view;
    // The debouncing listener drops a repeat click arriving just after another, on top of the
    // activity's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_bar_share, "field 'shareView' and method 'onViewClicked'");
    target.shareView = Utils.castView(view, R.id.title_bar_share, "field 'shareView'", ImageView.class);
    viewTitleBarShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_bar_download, "field 'downloadView' and method 'onViewClicked'");
    target.downloadView = Utils.castView(view, R.id.title_bar_download, "field 'downloadView'", ImageView.class);
    viewTitleBarDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.soulLoadingView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'soulLoadingView'", SoulLoadingView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_btn, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = Utils.castView(view, R.id.tv_pay_btn, "field 'btnPay'", TextView.class);
    viewPayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.gender_radio_group, "field 'radioGroup'", RadioGroup.class);
    target.imageDv = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageDv'", SimpleDraweeView.class);
    target.templateRecycler = Utils.findRequiredViewAsType(source, R.id.template_recycler, "field 'templateRecycler'", RecyclerView.class);
    // Bound as a plain View because the activity only toggles its visibility and click handling.
    target.loadViewCon = Utils.findRequiredView(source, R.id.load_view_container, "field 'loadViewCon'");
    target.loadViewLoad = Utils.findRequiredViewAsType(source, R.id.load_view_loading, "field 'loadViewLoad'", PointLoadingView.class);
    target.loadViewRetry = Utils.findRequiredView(source, R.id.load_view_retry, "field 'loadViewRetry'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceChangeResultActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind hits the check above.
    this.target = null;

    target.mSpace = null;
    target.mTitleView = null;
    target.backView = null;
    target.shareView = null;
    target.downloadView = null;
    target.soulLoadingView = null;
    target.btnPay = null;
    target.radioGroup = null;
    target.imageDv = null;
    target.templateRecycler = null;
    target.loadViewCon = null;
    target.loadViewLoad = null;
    target.loadViewRetry = null;

    // Removing the listeners drops their references to the activity through the anonymous listener
    // classes.
    viewTitleBarBack.setOnClickListener(null);
    viewTitleBarBack = null;
    viewTitleBarShare.setOnClickListener(null);
    viewTitleBarShare = null;
    viewTitleBarDownload.setOnClickListener(null);
    viewTitleBarDownload = null;
    viewPayBtn.setOnClickListener(null);
    viewPayBtn = null;
  }
}
