/*
 * Butter Knife binding for the result screen: the constructor finds the four gauges, the chart,
 * the title, the edit button and the three date labels in source and assigns them to the activity;
 * unbind sets them all back to null and throws if called a second time.
 */
package com.telvivo.soulmaster.biz.biorhythm;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.biorhythm.widget.BiorhythmView;
import com.telvivo.soulmaster.biz.biorhythm.widget.CircleProgressView;

public class BiorhythmResultActivity_ViewBinding implements Unbinder {
  private BiorhythmResultActivity target;

  @UiThread
  public BiorhythmResultActivity_ViewBinding(BiorhythmResultActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view is not of
    // the given class, so a layout change that drops or retypes one of these views fails at bind
    // time, not later.
    target.mPhysicalView = Utils.findRequiredViewAsType(source, R.id.physical_view, "field 'mPhysicalView'", CircleProgressView.class);
    target.mEmotionalView = Utils.findRequiredViewAsType(source, R.id.emotional_view, "field 'mEmotionalView'", CircleProgressView.class);
    target.mIntellectualView = Utils.findRequiredViewAsType(source, R.id.intellectual_view, "field 'mIntellectualView'", CircleProgressView.class);
    target.mIntuitionView = Utils.findRequiredViewAsType(source, R.id.intuition_view, "field 'mIntuitionView'", CircleProgressView.class);
    target.mBiorhythmView = Utils.findRequiredViewAsType(source, R.id.biorhythm_view, "field 'mBiorhythmView'", BiorhythmView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTvTitle'", TextView.class);
    // The edit button is bound as a plain View with no type check; the activity only sets its
    // visibility and click listener.
    target.mTvEdit = Utils.findRequiredView(source, R.id.title_bar_edit, "field 'mTvEdit'");
    target.mTvToday = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'mTvToday'", TextView.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvSelectedDay = Utils.findRequiredViewAsType(source, R.id.tv_selected_day, "field 'mTvSelectedDay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BiorhythmResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the animation's update listener sees mPhysicalView as null and stops
    // touching the gauges.
    target.mPhysicalView = null;
    target.mEmotionalView = null;
    target.mIntellectualView = null;
    target.mIntuitionView = null;
    target.mBiorhythmView = null;
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mTvToday = null;
    target.mTvBirthday = null;
    target.mTvSelectedDay = null;
  }
}
