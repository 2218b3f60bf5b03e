/*
 * Connects ChooseMatchActivity to its inflated layout. The constructor looks up the title, grid
 * and match view by id and stores them in the activity's fields. It also routes clicks on the back
 * button and the OK button to onViewClicked, which tells them apart by view id. unbind reverses
 * all of this and may run only once.
 */
package com.telvivo.soulmaster.biz.match;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.match.widget.HoroscopeMatchView;

public class ChooseMatchActivity_ViewBinding implements Unbinder {
  private ChooseMatchActivity target;

  private View titleBarBackView;

  private View okView;

  @UiThread
  public ChooseMatchActivity_ViewBinding(final ChooseMatchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source lacks the id or the view has another class, so a
    // layout change that drops one of these views fails here.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mHoroscopeMatchView = Utils.findRequiredViewAsType(source, R.id.match_view, "field 'mHoroscopeMatchView'", HoroscopeMatchView.class);
    view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onViewClicked'");
    titleBarBackView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, on top of the activity's own
    // fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseMatchActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRecyclerView = null;
    target.mHoroscopeMatchView = null;

    titleBarBackView.setOnClickListener(null);
    titleBarBackView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
