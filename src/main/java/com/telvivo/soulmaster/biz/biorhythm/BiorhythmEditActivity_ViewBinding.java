/*
 * Butter Knife binding for the edit screen: the constructor finds the date field, the title and
 * the OK button in source, assigns the first two to the activity and makes the OK button call
 * onViewClicked; unbind clears them and throws if called a second time.
 */
package com.telvivo.soulmaster.biz.biorhythm;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class BiorhythmEditActivity_ViewBinding implements Unbinder {
  private BiorhythmEditActivity target;

  private View viewTvOk;

  @UiThread
  public BiorhythmEditActivity_ViewBinding(final BiorhythmEditActivity target, View source) {
    this.target = target;

    View view;
    target.mEtDate = Utils.findRequiredViewAsType(source, R.id.et_date, "field 'mEtDate'", EditText.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    viewTvOk = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a fast double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BiorhythmEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtDate = null;
    target.mTvTitle = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
  }
}
