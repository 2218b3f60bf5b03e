/*
 * Shows fortune indexes as a luck number plus four progress bars for love, career, wealth and
 * health. The list arrives through the arguments (read in initData) or through setFortuneIndexes,
 * which also writes it to the arguments. showFortuneIndexes copies each entry into its view and
 * keeps the value in an int field. On the first onResume that has data, animateProgress replays
 * the number and the bars from zero up to those stored values. animationPlayed makes sure that
 * happens only once per fragment instance.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.widget.ColorProgressBar;
import com.dralavo.appbase.ui.BaseFragment;
import com.dralavo.appbase.wup.ZX.FortuneIndex;

import java.util.ArrayList;

/**
 * 好运指数分页Pager
 */
public class OverviewFragment extends BaseFragment {
  TextView mTvIndex;
  TextView mTvLove;
  ColorProgressBar mCpbLove;
  TextView mTvCause;
  ColorProgressBar mCpbCause;
  TextView mTvWealth;
  ColorProgressBar mCpbWealth;
  TextView mTvHealth;
  ColorProgressBar mCpbHealth;

  /**
   * Null until data arrives, and both showFortuneIndexes and onResume skip their work while it is
   * null.
   */
  ArrayList<FortuneIndex> fortuneIndexes;
  /**
   * These five ints hold the last value seen for each type and stay 0 when the list has no entry
   * for that type. The animation scales them.
   */
  int luckiestIndex;
  int loveIndex;
  int causeIndex;
  int wealthIndex;
  int healthIndex;
  /**
   * Set once the first animation starts and never reset.
   */
  boolean animationPlayed = false;

  /**
   * 显示数据
   */
  private void showFortuneIndexes() {
    if (fortuneIndexes == null) return;
    for (FortuneIndex fortuneIndex : fortuneIndexes) {
      // Only types 1 to 5 are handled, and other types are ignored. If a type appears twice, the
      // later entry overwrites the earlier one.
      switch (fortuneIndex.type) {
        case 1: // 好运指数
          luckiestIndex = fortuneIndex.index;
          mTvIndex.setText(String.valueOf(luckiestIndex));
          break;
        case 2: // 感情
          loveIndex = fortuneIndex.index;
          mTvLove.setText(fortuneIndex.title);
          // The index is read as a percentage: 75 gives a progress of 0.75.
          mCpbLove.setProgress(loveIndex / 100F);
          break;
        case 3: // 事业
          causeIndex = fortuneIndex.index;
          mTvCause.setText(fortuneIndex.title);
          mCpbCause.setProgress(causeIndex / 100F);
          break;
        case 4: // 财运
          wealthIndex = fortuneIndex.index;
          mTvWealth.setText(fortuneIndex.title);
          mCpbWealth.setProgress(wealthIndex / 100F);
          break;
        case 5: // 健康
          healthIndex = fortuneIndex.index;
          mTvHealth.setText(fortuneIndex.title);
          mCpbHealth.setProgress(healthIndex / 100F);
          break;
      }
    }
  }

  /**
   * 进度动画
   */
  private void animateProgress() {
    // Runs a fraction from 0 to 1 after a 500 ms delay over 600 ms. At 0.5, a luck index of 87
    // shows (int) 43.5 = 43, and a love index of 80 gives bar progress 0.4.
    ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
    animator.setStartDelay(500);
    animator.setDuration(600);
    animator.addUpdateListener(animator1 -> {
      // Cancels the animation once the fragment is no longer added, so later frames do not touch
      // views that may be gone.
      if (!isAdded()) {
        animator1.cancel();
        return;
      }
      float progress = (Float) animator1.getAnimatedValue();
      mTvIndex.setText(String.valueOf((int)(luckiestIndex * progress)));
      mCpbLove.setProgress(loveIndex / 100F * progress);
      mCpbCause.setProgress(causeIndex / 100F * progress);
      mCpbWealth.setProgress(wealthIndex / 100F * progress);
      mCpbHealth.setProgress(healthIndex / 100F * progress);
    });
    animator.start();
  }

  @Override
  protected int getRootLayoutId() {
    return R.layout.astrolabe_overview_layout;
  }

  @Override
  protected void initView(Bundle view) {
    super.initView(view);
  }

  @Override
  protected void initData() {
    Bundle args = getArguments();
    if (args == null) return;
    // Unchecked cast from the Serializable written by setFortuneIndexes under the same key.
    fortuneIndexes = (ArrayList<FortuneIndex>) args.getSerializable("ASTROLABE_INPUT");
    if (fortuneIndexes != null) {
      showFortuneIndexes();
    }
  }

  /**
   * Stores the list in the arguments so that initData can restore it later. It also shows the list
   * at once, which requires the views to be bound already.
   */
  public void setFortuneIndexes(ArrayList<FortuneIndex> fortuneIndexes) {
    Bundle args = new Bundle();
    args.putSerializable("ASTROLABE_INPUT", fortuneIndexes);
    setArguments(args);
    this.fortuneIndexes = fortuneIndexes;
    showFortuneIndexes();
  }

  @Override
  public void onResume() {
    super.onResume();
    // If data is still null at the first resume, the animation waits for a later resume that has
    // data.
    if (!animationPlayed && fortuneIndexes != null) {
      animateProgress();
      animationPlayed = true;
    }
  }
}
