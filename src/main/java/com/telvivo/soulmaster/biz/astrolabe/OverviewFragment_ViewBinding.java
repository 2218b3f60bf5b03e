package com.telvivo.soulmaster.biz.astrolabe;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.widget.ColorProgressBar;

/**
 * Binds the fortune-index text views and progress bars into OverviewFragment by resource id from
 * source.
 */
public class OverviewFragment_ViewBinding implements Unbinder {
  private OverviewFragment target;

  @UiThread
  public OverviewFragment_ViewBinding(OverviewFragment target, View source) {
    this.target = target;

    target.mTvIndex = Utils.findRequiredViewAsType(source, R.id.tv_luckiest_index, "field 'mTvIndex'", TextView.class);
    target.mTvLove = Utils.findRequiredViewAsType(source, R.id.tv_love, "field 'mTvLove'", TextView.class);
    target.mCpbLove = Utils.findRequiredViewAsType(source, R.id.cpb_love, "field 'mCpbLove'", ColorProgressBar.class);
    target.mTvCause = Utils.findRequiredViewAsType(source, R.id.tv_cause, "field 'mTvCause'", TextView.class);
    target.mCpbCause = Utils.findRequiredViewAsType(source, R.id.cpb_cause, "field 'mCpbCause'", ColorProgressBar.class);
    target.mTvWealth = Utils.findRequiredViewAsType(source, R.id.tv_wealth, "field 'mTvWealth'", TextView.class);
    target.mCpbWealth = Utils.findRequiredViewAsType(source, R.id.cpb_wealth, "field 'mCpbWealth'", ColorProgressBar.class);
    target.mTvHealth = Utils.findRequiredViewAsType(source, R.id.tv_health, "field 'mTvHealth'", TextView.class);
    target.mCpbHealth = Utils.findRequiredViewAsType(source, R.id.cpb_health, "field 'mCpbHealth'", ColorProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverviewFragment target = this.target;
    // unbind() may run only once. A second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvIndex = null;
    target.mTvLove = null;
    target.mCpbLove = null;
    target.mTvCause = null;
    target.mCpbCause = null;
    target.mTvWealth = null;
    target.mCpbWealth = null;
    target.mTvHealth = null;
    target.mCpbHealth = null;
  }
}
