/*
 * Binds the rv_content RecyclerView from a given root view into the fragment's package-private
 * mContentRv field, and clears that field again on unbind.
 */
package com.telvivo.soulmaster.main.horoscope;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class HoroscopeListFragment_ViewBinding implements Unbinder {
  private HoroscopeListFragment target;

  @UiThread
  public HoroscopeListFragment_ViewBinding(HoroscopeListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is absent or is not a RecyclerView, naming the
    // field in its message.
    target.mContentRv = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mContentRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HoroscopeListFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentRv = null;
  }
}
