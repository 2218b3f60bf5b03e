/*
 * Draws a row of equal dots and highlights one at a time, cycling the highlight with a repeating
 * ValueAnimator whose updates set activeIndex and invalidate the view. The view's size is fixed by
 * the dot radius, spacing and count, all set from dp at construction. The animator starts when the
 * view is attached, the screen turns on or the window gains focus, and stops on the opposite
 * events. Each start is guarded so that a cycle already running is not restarted.
 */
package com.telvivo.soulmaster.biz.face.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class PointLoadingView extends View {

    private int dotRadius;
    private int dotSpacing;
    private int inactiveColor;
    private int activeColor;
    private int dotCount;

    private Paint paint;
    PaintFlagsDrawFilter drawFilter;
    private ValueAnimator animator;
    private int activeIndex;

    public PointLoadingView(Context context) {
        this(context, null);
    }

    public PointLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // dp values become pixels truncated to int. At density 3 the radius is 12 px and the
        // spacing between dot centers is 42 px, which leaves 18 px between dot edges.
        dotRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics());
        dotSpacing =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, getResources().getDisplayMetrics());
        inactiveColor = Color.parseColor("#66ffeabd");
        activeColor = Color.parseColor("#ffffeabd");
        dotCount = 3;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        createAnimator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Calling start() on an animator that is already going restarts it, so these checks keep
        // the highlight from jumping back to the first dot.
        if (animator != null && !animator.isRunning() && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel() stops at the current value, so activeIndex keeps the last highlighted dot.
        if (animator != null && (animator.isRunning() || animator.isStarted())) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        for (int i = 0; i < dotCount; i++) {
            if (i == activeIndex) {
                paint.setColor(activeColor);
            } else {
                paint.setColor(inactiveColor);
            }
            // Centers sit at i * dotSpacing + dotRadius on a line dotRadius from the top, so the
            // first dot touches the left edge. At density 3 the x centers are 12, 54 and 96 px.
            canvas.drawCircle(i * dotSpacing + dotRadius, dotRadius, dotRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         // Measure specs are ignored. At density 3 the width is 24 + 2 * 42 = 108 px and the
         // height is 24 px.
         int desiredWidth = 2 * dotRadius + (dotCount - 1) * dotSpacing;
        int desiredHeight = 2 * dotRadius;
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (animator == null) {
            return;
        }
        // The animation stops in any screen state other than on, and on restarts it only if it is
        // stopped.
        if (screenState == View.SCREEN_STATE_ON) {
            if (!animator.isRunning() && !animator.isStarted()) {
                animator.start();
            }
        } else {
            if (animator.isRunning() || animator.isStarted()) {
                animator.end();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (animator == null) {
            return;
        }
        if (hasWindowFocus) {
            if (!animator.isRunning() && !animator.isStarted()) {
                animator.start();
            }
        } else {
            if (animator.isRunning() || animator.isStarted()) {
                animator.end();
            }
        }
    }

    private void createAnimator() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, dotCount);
        // Each cycle takes 200 ms per dot, 600 ms for three. The decelerate interpolator passes
        // through the early values faster than the late ones.
        animator.setDuration(200 * dotCount);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            // The animated int is used directly as the dot index, and each change redraws the row.
            activeIndex = (int) animation.getAnimatedValue();
            invalidate();
        });
    }
}
