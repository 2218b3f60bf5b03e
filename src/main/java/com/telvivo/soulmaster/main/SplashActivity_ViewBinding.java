/*
 * Looks up the splash screen's version label, logo and app name by id and assigns them to the
 * activity's fields, which initView and startSplashAnimations then use. unbind clears them and
 * throws if called a second time.
 */
package com.telvivo.soulmaster.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or has another type, so the splash layout must
    // contain all three ids.
    target.mVersionName = Utils.findRequiredViewAsType(source, R.id.app_version_name, "field 'mVersionName'", TextView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.splash_logo, "field 'mIvLogo'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'mAppName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersionName = null;
    target.mIvLogo = null;
    target.mAppName = null;
  }
}
