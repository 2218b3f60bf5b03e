/*
 * Looks up the fragment's RecyclerView and top mask in the inflated layout by id and assigns them
 * to its fields; unbind sets both back to null. findRequiredView throws when an id is missing from
 * the layout.
 */
package com.telvivo.soulmaster.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class FortuneNewFragment_ViewBinding implements Unbinder {
  private FortuneNewFragment target;

  @UiThread
  public FortuneNewFragment_ViewBinding(FortuneNewFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTopMaskView = Utils.findRequiredView(source, R.id.top_mask, "field 'mTopMaskView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FortuneNewFragment target = this.target;
    // A second unbind throws, since the first call already released the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTopMaskView = null;
  }
}
