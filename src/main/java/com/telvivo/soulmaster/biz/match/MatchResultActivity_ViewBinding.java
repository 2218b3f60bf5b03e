/*
 * Connects MatchResultActivity to its layout. The constructor stores the title, head, progress,
 * detail and scroll views in the activity's fields by id. It also sends clicks on the back and
 * share buttons to onViewClicked, which branches on the view id. unbind clears those fields and
 * both listeners and may run only once.
 */
package com.telvivo.soulmaster.biz.match;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.match.widget.MatchResultDetailView;
import com.telvivo.soulmaster.biz.match.widget.MatchResultHeadView;
import com.telvivo.soulmaster.biz.match.widget.MatchResultProgressView;

public class MatchResultActivity_ViewBinding implements Unbinder {
  private MatchResultActivity target;

  private View titleBarBackView;

  private View shareView;

  @UiThread
  public MatchResultActivity_ViewBinding(final MatchResultActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so a layout edit that
    // drops or retypes one of these views fails when binding.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTvTitle'", TextView.class);
    target.matchResultHeadView = Utils.findRequiredViewAsType(source, R.id.match_result_head, "field 'matchResultHeadView'", MatchResultHeadView.class);
    target.matchResultProgressView = Utils.findRequiredViewAsType(source, R.id.match_result_progress, "field 'matchResultProgressView'", MatchResultProgressView.class);
    target.matchResultDetailView = Utils.findRequiredViewAsType(source, R.id.match_result_detail, "field 'matchResultDetailView'", MatchResultDetailView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.match_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    // The clicked view is kept in a field so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onViewClicked'");
    titleBarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.horoscope_share_iv, "method 'onViewClicked'");
    shareView = view;
    // Debounced like the back button, on top of ClickUtil's fast-click check in onViewClicked.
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
    MatchResultActivity target = this.target;
    // target is nulled first, so a second unbind throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.matchResultHeadView = null;
    target.matchResultProgressView = null;
    target.matchResultDetailView = null;
    target.nestedScrollView = null;

    titleBarBackView.setOnClickListener(null);
    titleBarBackView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
