/*
 * Binds BabyPredictionActivity's view fields to views found by id in the given root, and routes
 * clicks on eight views to target.onViewClicked. The constructor looks up each required view,
 * casts it where a typed field is assigned, and keeps a private reference so unbind can later
 * remove its click listener. unbind clears the activity's fields and every listener, and can
 * succeed only once.
 */
package com.telvivo.soulmaster.biz.prediction;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.prediction.widget.ImageSelectView;

public class BabyPredictionActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private BabyPredictionActivity target;

  /**
   * These references exist only so unbind can detach each listener. The back and confirm views
   * have no activity field at all.
   */
  private View viewManImage;

  private View viewWomanImage;

  private View viewSkinLight;

  private View viewSkinMedium;

  private View viewSkinDark;

  private View viewSkinAsian;

  private View viewTitleBarBack;

  private View viewOk;

  @UiThread
  public BabyPredictionActivity_ViewBinding(final BabyPredictionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view has another type, so the layout
    // must contain every id used here.
    target.mSpace = Utils.findRequiredViewAsType(source, R.id.notch_space, "field 'mSpace'", Space.class);
    target.guideVideoView = Utils.findRequiredViewAsType(source, R.id.guide_vv, "field 'guideVideoView'", VideoView.class);
    // Views that are both a field and a click target are looked up once, then cast and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.man_image_isv, "field 'manImageIsv' and method 'onViewClicked'");
    target.manImageIsv = Utils.castView(view, R.id.man_image_isv, "field 'manImageIsv'", ImageSelectView.class);
    viewManImage = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable has run, so
    // onViewClicked sees at most one click per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.woman_image_isv, "field 'womanImageIsv' and method 'onViewClicked'");
    target.womanImageIsv = Utils.castView(view, R.id.woman_image_isv, "field 'womanImageIsv'", ImageSelectView.class);
    viewWomanImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skin_light, "field 'skinLight' and method 'onViewClicked'");
    target.skinLight = Utils.castView(view, R.id.skin_light, "field 'skinLight'", TextView.class);
    viewSkinLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skin_medium, "field 'skinMedium' and method 'onViewClicked'");
    target.skinMedium = Utils.castView(view, R.id.skin_medium, "field 'skinMedium'", TextView.class);
    viewSkinMedium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skin_dark, "field 'skinDark' and method 'onViewClicked'");
    target.skinDark = Utils.castView(view, R.id.skin_dark, "field 'skinDark'", TextView.class);
    viewSkinDark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skin_asian, "field 'skinAsian' and method 'onViewClicked'");
    target.skinAsian = Utils.castView(view, R.id.skin_asian, "field 'skinAsian'", TextView.class);
    viewSkinAsian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Back and confirm have no field on the activity, so only their listener is wired.
    view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onViewClicked'");
    viewTitleBarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    viewOk = view;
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
    BabyPredictionActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's view references; the activity must not touch these fields
    // after unbind.
    target.mSpace = null;
    target.guideVideoView = null;
    target.manImageIsv = null;
    target.womanImageIsv = null;
    target.skinLight = null;
    target.skinMedium = null;
    target.skinDark = null;
    target.skinAsian = null;
    // Each listener is removed before its reference is dropped, so the view no longer calls into
    // the activity.
    viewManImage.setOnClickListener(null);
    viewManImage = null;
    viewWomanImage.setOnClickListener(null);
    viewWomanImage = null;
    viewSkinLight.setOnClickListener(null);
    viewSkinLight = null;
    viewSkinMedium.setOnClickListener(null);
    viewSkinMedium = null;
    viewSkinDark.setOnClickListener(null);
    viewSkinDark = null;
    viewSkinAsian.setOnClickListener(null);
    viewSkinAsian = null;
    viewTitleBarBack.setOnClickListener(null);
    viewTitleBarBack = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
