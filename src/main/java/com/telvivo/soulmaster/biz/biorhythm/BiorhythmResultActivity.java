/*
 * Result screen showing the biorhythm chart for a birthday and a day, plus four circular gauges
 * whose values count up from zero. launch passes both dates as Calendar extras. initData gives
 * them to BiorhythmView and the date labels. The first onResume starts the animation, which reads
 * the current percentages from the chart. onPause jumps a running animation to its end, and
 * onDestroy cancels one that has started.
 */
package com.telvivo.soulmaster.biz.biorhythm;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.biorhythm.widget.BiorhythmView;
import com.telvivo.soulmaster.biz.biorhythm.widget.CircleProgressView;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.dralavo.appbase.ui.BizBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BiorhythmResultActivity extends BizBaseActivity {

    CircleProgressView mPhysicalView;
    CircleProgressView mEmotionalView;
    CircleProgressView mIntellectualView;
    CircleProgressView mIntuitionView;
    BiorhythmView mBiorhythmView;
    TextView mTvTitle;
    View mTvEdit;
    TextView mTvToday;
    TextView mTvBirthday;
    TextView mTvSelectedDay;

    /**
     * Keeps startAnimation to one call per activity instance; onResume repeats after every pause,
     * and each call would add another update listener.
     */
    boolean animationStarted = false;
    /**
     * Produces the 0 to 1 fraction that scales every gauge.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
    String percentText;

    public static void launch(Context context, Calendar birthday, Calendar now) {
        Intent intent = new Intent(context, BiorhythmResultActivity.class);
        intent.putExtra("BIRTHDAY", birthday);
        intent.putExtra("NOW", now);
        context.startActivity(intent);
    }

    private void startAnimation() {
        // Read once, after initData has given the chart its dates; index 0 to 3 feed the physical,
        // emotional, intellectual and intuition gauges.
        final float[] percents = mBiorhythmView.getCurrPercent();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view fields are null after unbinding, and a late frame then does nothing.
                if (mPhysicalView == null)
                    return;
                // The text keeps the sign and the progress takes the absolute value: a percent of
                // -0.5 at fraction 0.5 shows -25% and sets progress 0.25.
                percentText = String.format(Locale.getDefault(), "%+d%%", (int) (percents[0] * (Float) animation.getAnimatedValue() * 100));
                mPhysicalView.setProgress(Math.abs(percents[0] * (Float) animation.getAnimatedValue()));
                mPhysicalView.setText(percentText);
                percentText = String.format(Locale.getDefault(), "%+d%%", (int) (percents[1] * (Float) animation.getAnimatedValue() * 100));
                mEmotionalView.setProgress(Math.abs(percents[1] * (Float) animation.getAnimatedValue()));
                mEmotionalView.setText(percentText);
                percentText = String.format(Locale.getDefault(), "%+d%%", (int) (percents[2] * (Float) animation.getAnimatedValue() * 100));
                mIntellectualView.setProgress(Math.abs(percents[2] * (Float) animation.getAnimatedValue()));
                mIntellectualView.setText(percentText);
                percentText = String.format(Locale.getDefault(), "%+d%%", (int) (percents[3] * (Float) animation.getAnimatedValue() * 100));
                mIntuitionView.setProgress(Math.abs(percents[3] * (Float) animation.getAnimatedValue()));
                mIntuitionView.setText(percentText);
            }
        });


        // The same 500 and 1500 are passed to the chart's startRevealAnimation just below.
        animator.setStartDelay(500);
        animator.setDuration(1500);
        animator.start();
        mBiorhythmView.startRevealAnimation(500, 1500, null);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.title_bar_back).setOnClickListener(v -> onBackPressed());
        mTvEdit.setOnClickListener(v -> {
            // SINGLE_TOP with CLEAR_TOP brings back an edit screen already in the task instead of
            // stacking a new one, and finish removes this screen.
            BiorhythmEditActivity.startWithFlags(this, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        });

    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        mTvTitle.setText(R.string.fortune_func_biorhythm_title);
        mTvEdit.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isStarted is true during the start delay too, so an animation still waiting is cancelled
        // as well and no later frame touches the views.
        if (animator.isStarted()) {
            animator.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // end jumps the gauges to their final values; isRunning is false during the start delay,
        // so an animation still waiting is not ended here.
        if (animator.isRunning()) {
            animator.end();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!animationStarted) {
            animationStarted = true;
            startAnimation();
        }

        AppUsageHelper.showRateGuideIfNeeded(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both extras must be set, as launch does; a missing one comes back null and
        // getTimeInMillis throws.
        Calendar birthday = (Calendar) getIntent().getSerializableExtra("BIRTHDAY");
        Calendar now = (Calendar) getIntent().getSerializableExtra("NOW");
        mBiorhythmView.setBirthdayMillis(birthday.getTimeInMillis());
        mBiorhythmView.setCurrdayMillis(now.getTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        mTvBirthday.setText(getString(R.string.your_birthday_with_format, sdf.format(new Date(birthday.getTimeInMillis()))));
        mTvToday.setText(getString(R.string.today_with_format, sdf.format(new Date(now.getTimeInMillis()))));
        // The selected-day label starts at the passed day.
        mTvSelectedDay.setText(getString(R.string.selected_day_with_format, sdf.format(new Date(now.getTimeInMillis()))));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_biorhythm;
    }
}
