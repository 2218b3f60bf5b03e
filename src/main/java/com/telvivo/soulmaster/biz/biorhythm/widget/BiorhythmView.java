/*
 * Draws a chart of four biorhythm sine waves, with periods of 23, 28, 33 and 38 days, across a
 * window 31 days wide whose horizontal center is the current day. Setting either date marks the
 * wave paths dirty, and a size change marks the grid dirty as well. onDraw rebuilds whatever is
 * dirty, then draws the grid, the waves, the scale labels, a shaded right half and a center axis.
 * getCurrPercent returns the same sine values that the waves cross at the center line.
 * startRevealAnimation clips the waves to a widening rectangle, so they appear from left to right.
 */
package com.telvivo.soulmaster.biz.biorhythm.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Date;

public class BiorhythmView extends View {
  final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  final RectF bounds = new RectF();
  final Path gridPath = new Path();
  final Path physicalPath = new Path();
  final Path emotionalPath = new Path();
  final Path intellectualPath = new Path();
  final Path intuitionPath = new Path();

  private float centerX;
  private float centerY;

  /**
   * Whole days from the birthday to the current day; both getCurrPercent and updatePaths write it.
   */
  private int dayCount;
  float cycleWidth23;
  float cycleWidth28;
  float cycleWidth33;
  float cycleWidth38;
  /**
   * Pixels per day, one thirty-first of the chart width.
   */
  float dayWidth;
  private long currDayMillis;
  private long birthdayMillis;

  float lineWidth;
  float gridStrokeWidth;
  float dashWidth;
  DashPathEffect gridDashEffect;
  float axisStrokeWidth;
  float textSize;

  private int saveCount;
  private float labelX;
  private float labelY;

  private boolean animating = false;
  private RectF clipBounds = new RectF();

  /**
   * A size change marks both flags; the date setters mark only the waves.
   */
  private boolean pathsDirty = true;
  private boolean gridDirty = true;

  public BiorhythmView(Context context) {
    super(context);
    init(context, null);
  }

  public BiorhythmView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public BiorhythmView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Traces one sine wave as separate line segments between the integer x positions from 0 up to
   * width. count is the period in pixels and startX shifts the phase in pixels, so y = startY +
   * radius - radius * sin((x + startX) / count * 2π). The minus sign puts positive values above
   * the midline, because canvas y grows downward, and y stays within [startY, startY + 2 *
   * radius].
   */
  private static void buildWavePath(Path path, float radius, float count, float startX, float width, float startY) {
    path.reset();
    float curX = 0;
    float curY = radius + startY;
    float newX = 0;
    float newY = 0;
    for (int i = 0; i < width; i++, curX = newX, curY = newY) {
      newX = i;
      newY = (float) -(radius * Math.sin((newX + startX + 0) / count * 2 * Math.PI))
          + radius
          + startY;
      // The first pass only records the start point; each later pass draws the segment from the
      // previous point.
      if (i != 0) {
        path.moveTo(curX, curY);
        path.lineTo(newX, newY);
      }
    }
  }

  /**
   * Builds five horizontal lines at quarters of the height, matching the 100 to -100 labels, and
   * three inner vertical lines at quarters of the width.
   */
  private void buildGrid() {
    float left = bounds.left;
    float top = bounds.top;
    float right = bounds.right;
    float bottom = bounds.bottom;
    float width = bounds.width();
    float height = bounds.height();

    gridPath.reset();

    // horizontal lines
    gridPath.moveTo(left, top);
    gridPath.lineTo(right, top);
    gridPath.moveTo(left, top + height * 1f / 4);
    gridPath.lineTo(right, top + height * 1f / 4);
    gridPath.moveTo(left, top + height * 2f / 4);
    gridPath.lineTo(right, top + height * 2f / 4);
    gridPath.moveTo(left, top + height * 3f / 4);
    gridPath.lineTo(right, top + height * 3f / 4);
    gridPath.moveTo(left, top + height * 4f / 4);
    gridPath.lineTo(right, top + height * 4f / 4);

    // vertical lines
    gridPath.moveTo(left + width * 1f / 4, top);
    gridPath.lineTo(left + width * 1f / 4, bottom);
    gridPath.moveTo(left + width * 2f / 4, top);
    gridPath.lineTo(left + width * 2f / 4, bottom);
    gridPath.moveTo(left + width * 3f / 4, top);
    gridPath.lineTo(left + width * 3f / 4, bottom);
  }

  /**
   * Get physical, emotional, intellectual, intuition percentage
   */
  public float[] getCurrPercent() {
    float[] percents = new float[4];
    // Integer division truncates to whole days, and the result is stored in the dayCount field.
    // After 100 days, 100 % 23 = 8, so the physical cycle is sin(8 · 2π / 23) ≈ 0.817.
    dayCount = (int) ((currDayMillis - birthdayMillis) / 86400000);
    percents[0] = (float) Math.sin(dayCount % 23 * 2 * Math.PI / 23);
    percents[1] = (float) Math.sin(dayCount % 28 * 2 * Math.PI / 28);
    percents[2] = (float) Math.sin(dayCount % 33 * 2 * Math.PI / 33);
    percents[3] = (float) Math.sin(dayCount % 38 * 2 * Math.PI / 38);
    return percents;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    centerX = getWidth() / 2f;
    centerY = getHeight() / 2f;

    if (gridDirty) {
      buildGrid();
      gridDirty = false;
    }

    if (pathsDirty) {
      updatePaths();
      pathsDirty = false;
    }

    // The grid is drawn before the clip, so it stays fully visible during the reveal.
    paint.setColor(0x66FFF7E2);
    paint.setStrokeWidth(gridStrokeWidth);
    paint.setPathEffect(gridDashEffect);
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawPath(gridPath, paint);

    // save and restoreToCount limit the reveal clip to the four waves; the labels, shade and axis
    // drawn afterwards are never clipped.
    saveCount = canvas.save();

    if (animating) {
      canvas.clipRect(clipBounds);
    }

    // The paint is shared, so the grid's dash effect must be cleared before the waves are stroked.
    paint.setPathEffect(null);
    paint.setStrokeWidth(lineWidth);
    paint.setColor(0xff12c8ff);
    canvas.drawPath(physicalPath, paint);
    paint.setColor(0xff19ffc1);
    canvas.drawPath(emotionalPath, paint);
    paint.setColor(0xfff34270);
    canvas.drawPath(intellectualPath, paint);
    paint.setColor(0xff9067f9);
    canvas.drawPath(intuitionPath, paint);

    canvas.restoreToCount(saveCount);

    labelX = textSize / 2f;
    // Puts each label half a text size above its grid line. centerY minus half the bounds height
    // equals bounds.top, because onSizeChanged centers the bounds vertically.
    labelY = centerY - bounds.height() / 2f - textSize / 2f;

    canvas.drawText("100", labelX, labelY, textPaint);
    canvas.drawText("50", labelX, labelY + bounds.height() * 1f / 4, textPaint);
    canvas.drawText("0", labelX, labelY + bounds.height() * 2f / 4, textPaint);
    canvas.drawText("-50", labelX, labelY + bounds.height() * 3f / 4, textPaint);
    canvas.drawText("-100", labelX, labelY + bounds.height() * 4f / 4, textPaint);

    // Translucent fill over the right half of the chart, from the center axis to the right edge.
    paint.setColor(0x660a111e);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(centerX,
        centerY - bounds.height() / 2f,
        centerX + bounds.width() / 2,
        centerY + bounds.height() / 2f,
        paint);

    paint.setColor(0xfffff7e2);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(axisStrokeWidth);
    canvas.drawLine(centerX,
        centerY - bounds.height() / 2f,
        centerX,
        centerY + bounds.height() / 2f,
        paint);

  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The chart area spans the full width and 80% of the height, centered vertically: for h = 500
    // it runs from y 50 to y 450.
    bounds.set(0, 0, w, h * .8f);
    bounds.offset(0, (h / 2f - bounds.height() / 2f));

    pathsDirty = true;
    gridDirty = true;
  }

  public void setBirthdayMillis(long mills) {
    birthdayMillis = mills;
    pathsDirty = true;
  }

  public void setCurrdayMillis(long currdayMillis) {
    this.currDayMillis = currdayMillis;
    pathsDirty = true;
  }

  /**
   * Does nothing while a reveal is running. The clip width grows with the animated value from 0 to
   * the view width, and both end and cancel clear the flag and redraw unclipped. A null
   * interpolator makes ValueAnimator run linearly.
   */
  public void startRevealAnimation(int delay, int duration, TimeInterpolator interpolator) {
    if (animating) {
      return;
    }
    animating = true;
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    animator.setStartDelay(delay);
    animator.setDuration(duration);
    animator.setInterpolator(interpolator);
    animator.addUpdateListener(valueAnimator -> {
      clipBounds.set(0, 0, getWidth() * (Float) valueAnimator.getAnimatedValue(), getHeight());
      postInvalidate();
    });
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        animating = true;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
        postInvalidate();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        animating = false;
        postInvalidate();
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    animator.start();
  }

  private void init(Context context, AttributeSet attrs) {
    float density = context.getResources().getDisplayMetrics().density;

    paint.setStrokeWidth(density * 2);
    paint.setColor(Color.YELLOW);
    paint.setStyle(Paint.Style.STROKE);

    textSize = density * 10;
    textPaint.setColor(0xffffECBE);
    textPaint.setTextSize(textSize);

    lineWidth = density * 2;
    gridStrokeWidth = density * 1;
    dashWidth = density * 2;
    axisStrokeWidth = density * 2;

    // Dashes and gaps are equal at 2 dp each, with a phase of 4 pixels.
    gridDashEffect = new DashPathEffect(new float[]{dashWidth, dashWidth}, 4f);

    // Default dates, used until the setters are called.
    birthdayMillis = new Date("01/01/2001").getTime();
    currDayMillis = new Date().getTime();
  }

  private void updatePaths() {
    // stdY is the top of the bounds plus half the stroke, and radius is half the bounds height
    // minus half the stroke, so the stroke stays inside the chart area.
    float stdY = (getHeight() - bounds.height()) / 2f + lineWidth / 2;
    float radius = bounds.height() / 2f - lineWidth / 2;

    // build physical path (23 days)
    dayWidth = bounds.width() / 31f;
    dayCount = (int) ((currDayMillis - birthdayMillis) / 86400000);
    // Subtracting half the view width puts today's phase at the center. At x = width / 2 the sine
    // argument becomes (dayCount % 23) / 23 · 2π, the value getCurrPercent returns. For a chart
    // 620 px wide, dayWidth is 20, so one physical cycle spans 460 px.
    float currX = dayCount % 23 * dayWidth - getWidth() / 2f;
    cycleWidth23 = 23f * dayWidth;
    buildWavePath(physicalPath, radius, cycleWidth23, currX, getWidth(), stdY);

    // build emotional path (28 days)
    currX = dayCount % 28 * dayWidth - getWidth() / 2f;
    cycleWidth28 = 28f * dayWidth;
    buildWavePath(emotionalPath, radius, cycleWidth28, currX, getWidth(), stdY);

    // build intellectual path (33 days)
    currX = dayCount % 33 * dayWidth - getWidth() / 2f;
    cycleWidth33 = 33f * dayWidth;
    buildWavePath(intellectualPath, radius, cycleWidth33, currX, getWidth(), stdY);

    // build intuition path (38 days)
    currX = dayCount % 38 * dayWidth - getWidth() / 2f;
    cycleWidth38 = 38f * dayWidth;
    buildWavePath(intuitionPath, radius, cycleWidth38, currX, getWidth(), stdY);
  }
}
