/*
 * Binds the activity's view fields and click handlers to the inflated layout in ButterKnife style,
 * and undoes both in unbind. The constructor looks up each required view by id, casts it, stores
 * it on the target, and for six clickable views attaches a debouncing listener that forwards to
 * onViewClicked. The clickable views are kept in fields only so unbind can detach their listeners.
 * unbind clears the target fields and listeners once; a second call throws.
 */
package com.telvivo.soulmaster.biz.prediction;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.prediction.widget.ImageSelectView;
import com.telvivo.soulmaster.common.widget.SoulLoadingView;
import com.facebook.drawee.view.SimpleDraweeView;

public class BabyResultActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private BabyResultActivity target;

  /**
   * Held only so unbind can remove the listener set on this view.
   */
  private View viewBoyTv;

  private View viewGirlTv;

  private View viewTitleBarBack;

  private View viewTvPayBtn;

  private View viewTitleBarDownload;

  private View viewTitleBarShare;

  @UiThread
  public BabyResultActivity_ViewBinding(final BabyResultActivity target, View source) {
    this.target = target;

    View view;
    target.mSpace = Utils.findRequiredViewAsType(source, R.id.notch_space, "field 'mSpace'", Space.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTitleView'", TextView.class);
    target.manImageIsv = Utils.findRequiredViewAsType(source, R.id.man_image_isv, "field 'manImageIsv'", ImageSelectView.class);
    target.womanImageIsv = Utils.findRequiredViewAsType(source, R.id.woman_image_isv, "field 'womanImageIsv'", ImageSelectView.class);
    target.imageSdv = Utils.findRequiredViewAsType(source, R.id.img_sdv, "field 'imageSdv'", SimpleDraweeView.class);
    // One lookup serves both the field and the click binding; the description string names both
    // for the error message.
    view = Utils.findRequiredView(source, R.id.tv_pay_btn, "field 'payBtn' and method 'onViewClicked'");
    target.payBtn = Utils.castView(view, R.id.tv_pay_btn, "field 'payBtn'", TextView.class);
    viewTvPayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.boy_tv, "field 'boyTv' and method 'onViewClicked'");
    target.boyTv = Utils.castView(view, R.id.boy_tv, "field 'boyTv'", TextView.class);
    viewBoyTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.girl_tv, "field 'girlTv' and method 'onViewClicked'");
    target.girlTv = Utils.castView(view, R.id.girl_tv, "field 'girlTv'", TextView.class);
    viewGirlTv = view;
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
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", SoulLoadingView.class);
    // The back button has no field on the activity and is bound only for its click.
    view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onViewClicked'");
    viewTitleBarBack = view;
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
    BabyResultActivity target = this.target;
    // Guards against a second unbind, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpace = null;
    target.mTitleView = null;
    target.manImageIsv = null;
    target.womanImageIsv = null;
    target.imageSdv = null;
    target.payBtn = null;
    target.boyTv = null;
    target.girlTv = null;
    target.shareView = null;
    target.downloadView = null;
    target.loadView = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    viewTvPayBtn.setOnClickListener(null);
    viewTvPayBtn = null;
    viewBoyTv.setOnClickListener(null);
    viewBoyTv = null;
    viewGirlTv.setOnClickListener(null);
    viewGirlTv = null;
    viewTitleBarShare.setOnClickListener(null);
    viewTitleBarShare = null;
    viewTitleBarDownload.setOnClickListener(null);
    viewTitleBarDownload = null;
    viewTitleBarBack.setOnClickListener(null);
    viewTitleBarBack = null;
  }
}
