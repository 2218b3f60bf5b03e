/*
 * Looks up the activity's view fields by id and wires the back button to onViewClick, then clears
 * all of them on unbind. The constructor must run before the activity reads any bound field, and
 * each lookup throws if the id is missing or the view has the wrong type, naming the field in the
 * message. unbind may run only once.
 */
package com.telvivo.soulmaster.biz.crystal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class CrystalDivinationActivity_ViewBinding implements Unbinder {

  /**
   * Cleared on unbind; a null value marks the bindings as already released.
   */
  private com.telvivo.soulmaster.biz.crystal.CrystalDivinationActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View backView;

  @UiThread
  public CrystalDivinationActivity_ViewBinding(
      final com.telvivo.soulmaster.biz.crystal.CrystalDivinationActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_bar_title,"field 'mTitleView'", TextView.class);
    target.crystalPreviewIv = Utils.findRequiredViewAsType(source, R.id.crystal_ball_preview, "field 'crystalPreviewIv'", ImageView.class);
    target.crystalBallIv = Utils.findRequiredViewAsType(source, R.id.crystal_ball, "field 'crystalBallIv'", ImageView.class);
    target.crystalBallWhiteIv = Utils.findRequiredViewAsType(source, R.id.crystal_ball_white, "field 'crystalBallWhiteIv'", ImageView.class);
    target.crystalBallMask = Utils.findRequiredViewAsType(source, R.id.crystal_ball_mask, "field 'crystalBallMask'", ImageView.class);
    target.crystalResultTips = Utils.findRequiredViewAsType(source, R.id.crystal_result_tips, "field 'crystalResultTips'", TextView.class);
    target.crystalResultTv = Utils.findRequiredViewAsType(source, R.id.crystal_result_tv, "field 'crystalResultTv'", TextView.class);
    target.crystalTipsTv = Utils.findRequiredViewAsType(source, R.id.crystal_tips_tv, "field 'crystalTipsTv'", TextView.class);
    target.crystalTipsTip = Utils.findRequiredViewAsType(source, R.id.crystal_tips_tips, "field 'crystalTipsTip'", TextView.class);
    // Bound as plain View; the activity only calls View methods on these two.
    target.crystalDetailContainer = Utils.findRequiredView(source, R.id.result_detail_container, "field 'crystalDetailContainer'");
    target.crystalDetailLin = Utils.findRequiredView(source, R.id.result_detail_lin, "field 'crystalDetailLin'");
    target.crystalDetailTitle = Utils.findRequiredViewAsType(source, R.id.result_detail_title, "field 'crystalDetailTitle'", TextView.class);
    target.crystalDetailDesc = Utils.findRequiredViewAsType(source, R.id.result_detail_desc, "field 'crystalDetailDesc'", TextView.class);

    view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onViewClick'");
    backView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, on top of the ClickUtil
    // check in onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    com.telvivo.soulmaster.biz.crystal.CrystalDivinationActivity target = this.target;
    // A second unbind throws because the first one nulls target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target and each field drops the references to the views, so any later field access
    // in the activity sees null.
    this.target = null;

    target.mTitleView = null;
    target.crystalPreviewIv = null;
    target.crystalBallIv = null;
    target.crystalBallWhiteIv = null;
    target.crystalBallMask = null;
    target.crystalResultTips = null;
    target.crystalResultTv = null;
    target.crystalTipsTv = null;
    target.crystalTipsTip = null;
    target.crystalDetailContainer = null;
    target.crystalDetailLin = null;
    target.crystalDetailTitle = null;
    target.crystalDetailDesc = null;

    // The listener is removed so the view no longer holds the activity through target.
    backView.setOnClickListener(null);
    backView = null;
  }
}
