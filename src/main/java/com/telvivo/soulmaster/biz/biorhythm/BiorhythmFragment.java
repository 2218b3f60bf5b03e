/*
 * Shows four biorhythm cycle values for the current day as circular gauges, each with a signed
 * percent and a description, plus a wave chart. onViewCreated binds the views. onActivityCreated
 * then picks the birthday and calls updateViews, which passes both dates to the chart and reads
 * the four sine values back from it, so the chart computes every number shown. An EventBus
 * subscription, registered in onCreate and removed in onDestroy, replaces the birthday whenever a
 * CountedTimestamp arrives. startAnimationIfIdle replays the values counting up from zero, timed
 * to match the chart's reveal.
 */
package com.telvivo.soulmaster.biz.biorhythm;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.biorhythm.widget.BiorhythmView;
import com.telvivo.soulmaster.biz.biorhythm.widget.CircleProgressView;
import com.telvivo.soulmaster.common.timed.CountedTimestamp;

import app.cache.SqlCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BiorhythmFragment extends Fragment {
  CircleProgressView physicalView;
  CircleProgressView emotionalView;
  CircleProgressView intellectualView;
  CircleProgressView intuitionView;
  TextView physicalTitleContent;
  TextView emotionalTitleContent;
  TextView intellectualTitleContent;
  TextView intuitionTitleContent;
  BiorhythmView biorhythmView;
  TextView selectedDayView;
  Calendar birthdayCalendar;
  Calendar currDayCalendar;

  /**
   * Scratch text shared by updateViews and the animation listener; each gauge's value is formatted
   * into it and read back at once.
   */
  String percentText;
  /**
   * One animator per fragment, reused on every replay; it drives a factor from 0 to 1 that scales
   * the four gauge values.
   */
  ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);

  /**
   * Picks one of three strings by threshold: 0.5 gives entry 0, 0.0 gives entry 1 and -0.5 gives
   * entry 2. Exactly 0.3 falls in entry 0 and exactly -0.3 in entry 1. The array resource needs at
   * least three entries.
   */
  private String getDescription(float percent, @ArrayRes int res) {
    String[] array = getResources().getStringArray(res);
    if (percent >= 0.3) {
      return array[0];
    }
    if (percent >= -0.3) {
      return array[1];
    }
    return array[2];
  }

  private void startAnimation() {
    if (biorhythmView == null) {
      return;
    }
    // The values are read once before the animation starts, so the listener scales fixed targets
    // instead of asking the chart on each frame.
    final float[] percents = biorhythmView.getCurrPercent();

    // Clears the listener from the previous run; otherwise each replay would add one more, and
    // every frame would update the gauges several times.
    animator.removeAllUpdateListeners();
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if (physicalView == null) {
          return;
        }

        // With an animated factor of 0.5 and a target of 0.52 this gives (int) 26.0, shown as
        // "+26%", and a progress of 0.26. The cast truncates toward zero, so -0.999 shows as
        // "-99%".
        percentText = String.format(Locale.getDefault(), "%+d%%",
            (int) (percents[0] * (Float) animation.getAnimatedValue() * 100f));
        physicalView.setProgress(Math.abs(percents[0] * (Float) animation.getAnimatedValue()));
        physicalView.setText(percentText);

        percentText = String.format(Locale.getDefault(), "%+d%%",
            (int) (percents[1] * (Float) animation.getAnimatedValue() * 100f));
        emotionalView.setProgress(Math.abs(percents[1] * (Float) animation.getAnimatedValue()));
        emotionalView.setText(percentText);

        percentText = String.format(Locale.getDefault(), "%+d%%",
            (int) (percents[2] * (Float) animation.getAnimatedValue() * 100f));
        intellectualView.setProgress(Math.abs(percents[2] * (Float) animation.getAnimatedValue()));
        intellectualView.setText(percentText);

        percentText = String.format(Locale.getDefault(), "%+d%%",
            (int) (percents[3] * (Float) animation.getAnimatedValue() * 100f));
        intuitionView.setProgress(Math.abs(percents[3] * (Float) animation.getAnimatedValue()));
        intuitionView.setText(percentText);
      }
    });
    // The delay and duration match the startRevealAnimation call below, so the gauges count up
    // while the chart's waves are uncovered.
    animator.setStartDelay(500L);
    animator.setDuration(1500L);
    animator.start();

    biorhythmView.startRevealAnimation(500, 1500, null);
  }

  private void updateViews() {
    if (biorhythmView == null) {
      return;
    }
    // Both dates must be set before getCurrPercent, which derives the day count from them.
    biorhythmView.setBirthdayMillis(birthdayCalendar.getTimeInMillis());
    biorhythmView.setCurrdayMillis(currDayCalendar.getTimeInMillis());
    // Shows the current day as month/day/year inside the selected-day format string.
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    selectedDayView.setText(getString(R.string.selected_day_with_format,
        sdf.format(new Date(currDayCalendar.getTimeInMillis()))));

    float[] percents = biorhythmView.getCurrPercent();

    // progress is in [0,1], the text shows percent
    percentText = String.format(Locale.getDefault(), "%+d%%", (int) (percents[0] * 100f));
    // A negative value such as -0.4 draws the same arc as 0.4; only the text keeps the sign.
    physicalView.setProgress(Math.abs(percents[0]));
    physicalView.setText(percentText);

    percentText = String.format(Locale.getDefault(), "%+d%%", (int) (percents[1] * 100f));
    emotionalView.setProgress(Math.abs(percents[1]));
    emotionalView.setText(percentText);

    percentText = String.format(Locale.getDefault(), "%+d%%", (int) (percents[2] * 100f));
    intellectualView.setProgress(Math.abs(percents[2]));
    intellectualView.setText(percentText);

    percentText = String.format(Locale.getDefault(), "%+d%%", (int) (percents[3] * 100f));
    intuitionView.setProgress(Math.abs(percents[3]));
    intuitionView.setText(percentText);

    // Descriptions use the unscaled values, so they show their final text at once, even while a
    // later animation counts the gauges up.
    physicalTitleContent.setText(getDescription(percents[0], R.array.physical_desc));
    emotionalTitleContent.setText(getDescription(percents[1], R.array.emotional_desc));
    intellectualTitleContent.setText(getDescription(percents[2], R.array.intellectual_desc));
    intuitionTitleContent.setText(getDescription(percents[3], R.array.intuition_desc));
  }

  /**
   * Attaches an empty argument bundle; nothing in this class reads from it.
   */
  public static BiorhythmFragment newInstance() {
    Bundle args = new Bundle();
    BiorhythmFragment fragment = new BiorhythmFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public void startAnimationIfIdle() {
    if (biorhythmView == null) {
      return;
    }
    // isStarted is already true during the 500 ms start delay, so a call made in that window also
    // does nothing.
    if (!animator.isStarted() && !animator.isRunning()) {
      startAnimation();
    }
  }

  /**
   * Loads the form's or else the stored birthday and shows today's values. With neither it falls back to
   * now, so the day count is 0 and every cycle shows sin 0, or "+0%".
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    birthdayCalendar = Calendar.getInstance();
    // A birthday entered on the biorhythm form takes priority over the stored one, as on the form.
    Long bDay = new BiorhythmViewModel(requireActivity().getApplication()).getBirthday();
    if (bDay == null) {
      // Uses biorhythmView for a Context; onViewCreated assigns it before onActivityCreated runs
      // in the fragment lifecycle.
      bDay = SqlCache.getInstance(biorhythmView.getContext()).getLongRes(R.string.db_birthday, System.currentTimeMillis());
    }
    birthdayCalendar.setTimeInMillis(bDay);
    currDayCalendar = Calendar.getInstance();
    currDayCalendar.setTimeInMillis(System.currentTimeMillis());
    updateViews();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The isRegistered check stops a repeated registration of the same instance, which EventBus
    // does not allow.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_biorhythm, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancelling stops a pending or running replay, so its listener no longer writes to the gauges
    // once the fragment is destroyed.
    if (animator.isStarted()) {
      animator.cancel();
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Delivered on the main thread, so the views can be updated directly. The event's timestamp
   * becomes the new birthday, and the current day is reset to now.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMainEvent(CountedTimestamp timestamp) {
    // birthdayCalendar stays null until onActivityCreated, so events that arrive earlier are
    // dropped; onActivityCreated then loads the birthday itself.
    if (birthdayCalendar != null) {
      birthdayCalendar.setTimeInMillis(timestamp.timestamp);
      currDayCalendar.setTimeInMillis(System.currentTimeMillis());
      updateViews();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // updateViews and the animation write to these references, and onActivityCreated relies on
    // biorhythmView being set here.
    physicalView = (CircleProgressView) view.findViewById(R.id.physical_view);
    emotionalView = (CircleProgressView) view.findViewById(R.id.emotional_view);
    intellectualView = (CircleProgressView) view.findViewById(R.id.intellectual_view);
    intuitionView = (CircleProgressView) view.findViewById(R.id.intuition_view);
    biorhythmView = (BiorhythmView) view.findViewById(R.id.biorhythm_view);
    selectedDayView = (TextView) view.findViewById(R.id.tv_selected_day);

    TextView physicalTitle = (TextView) view.findViewById(R.id.physical_title_tv);
    physicalTitleContent = (TextView) view.findViewById(R.id.physical_title_content);
    TextView emotionalTitle = (TextView) view.findViewById(R.id.emotional_title_tv);
    emotionalTitleContent = (TextView) view.findViewById(R.id.emotional_title_content);
    TextView intellectualTitle = (TextView) view.findViewById(R.id.intellectual_title_tv);
    intellectualTitleContent = (TextView) view.findViewById(R.id.intellectual_title_content);
    TextView intuitionTitle = (TextView) view.findViewById(R.id.intuition_title_tv);
    intuitionTitleContent = (TextView) view.findViewById(R.id.intuition_title_content);

  }
}
