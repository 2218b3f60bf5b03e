/*
 * Looks up the star picker's RecyclerView by id and assigns it to the fragment's field. unbind
 * nulls that field and throws if called a second time.
 */
package com.telvivo.soulmaster.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class SuperStarFragment_ViewBinding implements Unbinder {
  private SuperStarFragment target;

  @UiThread
  public SuperStarFragment_ViewBinding(SuperStarFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperStarFragment target = this.target;
    // The first unbind clears target, so this guard makes every later call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
