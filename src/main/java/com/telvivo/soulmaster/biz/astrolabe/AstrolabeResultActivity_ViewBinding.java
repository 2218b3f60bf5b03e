/*
 * Looks up the astrolabe result screen's views inside a root view and stores them in the matching
 * fields of AstrolabeResultActivity, then clears those fields again in unbind. The constructor
 * must run after the layout is inflated, because each Utils.findRequired call throws when the id
 * is absent or the view has another type. unbind can succeed only once: the first call sets target
 * to null, and a second call then throws IllegalStateException.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.widget.AstrolabeView;
import com.google.android.material.appbar.AppBarLayout;
import com.dralavo.widget.slidetab.SlidingTabLayout;

public class AstrolabeResultActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private AstrolabeResultActivity target;

  @UiThread
  public AstrolabeResultActivity_ViewBinding(AstrolabeResultActivity target, View source) {
    this.target = target;

    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleLayout'", ViewGroup.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTvTitle'", TextView.class);
    // Looked up without a type check, so mTvEdit is stored as a plain View, as are mStatusBarView,
    // mBtnShare and mDisableFunctionMaskView.
    target.mTvEdit = Utils.findRequiredView(source, R.id.title_bar_edit, "field 'mTvEdit'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mAstrolabeView = Utils.findRequiredViewAsType(source, R.id.astrolabe_view, "field 'mAstrolabeView'", AstrolabeView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mStatusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'mStatusBarView'");
    target.mBtnShare = Utils.findRequiredView(source, R.id.btn_share, "field 'mBtnShare'");
    target.mShareInfoLayout = Utils.findRequiredViewAsType(source, R.id.share_info_layout, "field 'mShareInfoLayout'", ViewGroup.class);
    target.mDisableFunctionMaskView = Utils.findRequiredView(source, R.id.content_mask, "field 'mDisableFunctionMaskView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AstrolabeResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails on the check above instead of running
    // again.
    this.target = null;

    // After this block the activity holds no view references, and any later use of these fields
    // throws NullPointerException.
    target.mTitleLayout = null;
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mAstrolabeView = null;
    target.mAppBarLayout = null;
    target.mStatusBarView = null;
    target.mBtnShare = null;
    target.mShareInfoLayout = null;
    target.mDisableFunctionMaskView = null;
  }
}
