/*
 * Looks up the place picker's Go button, text input and result list in its root view and stores
 * them in the fields of PlacePickerFragment. unbind nulls those fields and throws if it runs a
 * second time.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class PlacePickerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind. The null value marks the bindings as cleared.
   */
  private PlacePickerFragment target;

  @UiThread
  public PlacePickerFragment_ViewBinding(PlacePickerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the expected class.
    target.mTvGo = Utils.findRequiredViewAsType(source, R.id.tv_go, "field 'mTvGo'", TextView.class);
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mEtInput'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacePickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind stops at the exception above.
    this.target = null;

    target.mTvGo = null;
    target.mEtInput = null;
    target.mRecyclerView = null;
  }
}
