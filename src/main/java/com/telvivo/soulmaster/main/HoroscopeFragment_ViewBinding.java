/*
 * Binds the horoscope fragment's views the ButterKnife way. The constructor looks up each required
 * view in the source hierarchy by id, assigns it to a field of the fragment, and attaches
 * debouncing click listeners to four views that all forward to the fragment's single
 * onViewClicked. unbind undoes both steps, nulling the fragment's fields and detaching the
 * listeners. A binder is built once per view hierarchy and may be unbound only once; a second
 * unbind throws.
 */
package com.telvivo.soulmaster.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.main.horoscope.HoroscopeLayout;
import com.telvivo.soulmaster.main.widget.RippleView;
import com.telvivo.soulmaster.main.widget.SuperStarViewSwitcher;
import com.google.android.material.appbar.AppBarLayout;
import com.dralavo.widget.slidetab.SlidingTabLayout;

public class HoroscopeFragment_ViewBinding implements Unbinder {
  private HoroscopeFragment target;

  /**
   * The four clickable views are kept here only so unbind can detach their listeners. The back and
   * menu views have no field on the fragment, so these are their only references.
   */
  private View viewSuperStarAvatar;

  private View viewShare;

  private View viewTitleBarBack;

  private View viewHoroscopeMenu;

  @UiThread
  public HoroscopeFragment_ViewBinding(final HoroscopeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted description is used in that error message, so a layout change that drops any of these
    // ids fails right here.
    target.horoscopeLayout = Utils.findRequiredViewAsType(source, R.id.horoscope_layout, "field 'horoscopeLayout'", HoroscopeLayout.class);
    target.mHoroscopeStarContainer = Utils.findRequiredView(source, R.id.horoscope_star_container, "field 'mHoroscopeStarContainer'");
    target.mHoroscopeStar = Utils.findRequiredViewAsType(source, R.id.horoscope_star, "field 'mHoroscopeStar'", ImageSwitcher.class);
    target.mHoroscopeTime = Utils.findRequiredViewAsType(source, R.id.horoscope_star_time, "field 'mHoroscopeTime'", TextView.class);
    target.mRippleView = Utils.findRequiredViewAsType(source, R.id.ripple_view, "field 'mRippleView'", RippleView.class);
    target.mSuperStarName = Utils.findRequiredViewAsType(source, R.id.superstar_name_tv, "field 'mSuperStarName'", TextView.class);
    // One lookup serves both the field and the click binding, so the description names both uses
    // for the error message.
    view = Utils.findRequiredView(source, R.id.superstar_avatar_vs, "field 'mSuperStarViewSwitcher' and method 'onViewClicked'");
    target.mSuperStarViewSwitcher = Utils.castView(view, R.id.superstar_avatar_vs, "field 'mSuperStarViewSwitcher'", SuperStarViewSwitcher.class);
    viewSuperStarAvatar = view;
    // Rapid repeated taps are debounced before they reach onViewClicked. That method gets the
    // clicked view, so it must tell the four views apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.horoscope_app_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mHoroscopeFl = Utils.findRequiredViewAsType(source, R.id.horoscope_fl, "field 'mHoroscopeFl'", FrameLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.horoscope_share_iv, "field 'mShareIv' and method 'onViewClicked'");
    target.mShareIv = Utils.castView(view, R.id.horoscope_share_iv, "field 'mShareIv'", ImageView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSpace = Utils.findRequiredViewAsType(source, R.id.notch_space, "field 'mSpace'", Space.class);
    // This view is bound for its click only; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onViewClicked'");
    viewTitleBarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.horoscope_menu, "method 'onViewClicked'");
    viewHoroscopeMenu = view;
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
    HoroscopeFragment target = this.target;
    // Makes unbind one-shot: the first call clears target, so any later call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a second call still throws even if this one fails
    // partway through.
    this.target = null;

    target.horoscopeLayout = null;
    target.mHoroscopeStarContainer = null;
    target.mHoroscopeStar = null;
    target.mHoroscopeTime = null;
    target.mRippleView = null;
    target.mSuperStarName = null;
    target.mSuperStarViewSwitcher = null;
    target.mAppBarLayout = null;
    target.mHoroscopeFl = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mShareIv = null;
    target.mSpace = null;

    // Removing the listeners drops the anonymous listeners, which hold the fragment, from views
    // that may outlive the binding.
    viewSuperStarAvatar.setOnClickListener(null);
    viewSuperStarAvatar = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewTitleBarBack.setOnClickListener(null);
    viewTitleBarBack = null;
    viewHoroscopeMenu.setOnClickListener(null);
    viewHoroscopeMenu = null;
  }
}
