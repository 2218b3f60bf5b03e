/*
 * ButterKnife binding that finds the required recycler_view inside the given root and stores it in
 * the activity's mRecyclerView, and whose unbind clears both references. findRequiredViewAsType
 * throws if that view is missing or has the wrong type. A second unbind throws
 * IllegalStateException because the activity reference is already null.
 */
package com.telvivo.soulmaster.biz.choose;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class ChooseHoroscopeActivity_ViewBinding implements Unbinder {

  private ChooseHoroscopeActivity activity;

  @UiThread
  public ChooseHoroscopeActivity_ViewBinding(ChooseHoroscopeActivity activity, View view) {
    this.activity = activity;
    activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseHoroscopeActivity activity = this.activity;
    if (activity == null) {
       throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.mRecyclerView = null;
  }
}
