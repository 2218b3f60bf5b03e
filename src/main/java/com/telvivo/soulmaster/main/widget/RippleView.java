/*
 * Draws one stroked circle that grows from the center and fades out over 2.5 seconds, repeating
 * for as long as animating is set. startAnimation turns the effect on. The animator is paused when
 * the view leaves the window or the window is hidden, and started again when the window becomes
 * visible. Each animator frame only invalidates the view, and onDraw reads the current value to
 * compute alpha and radius.
 */
package com.telvivo.soulmaster.main.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telvivo.soulmaster.AppStyleables;

public class RippleView extends View {
    private boolean animating;
    private int color = 0xFFFFFF;
    private final Paint paint = new Paint();
    private float radius;
    private float strokeWidth;
    private float gap;
    /**
     * Runs from 0 to 1; onDraw takes progress from it on every frame.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
    float progress;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        float density = context.getResources().getDisplayMetrics().density;
        // Values are read by index into the RippleView styleable: 1 is the color, 2 is the stroke
        // width (default 1dp) and 0 is the gap (default 0).
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.RippleView);
        color = a.getColor(1, 0xFFFFFF);
        strokeWidth = a.getDimension(2, 1 * density);
        gap = a.getDimension(0, 0);
        a.recycle();

        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        // STROKE draws only the outline of the circle.
        paint.setStyle(Paint.Style.STROKE);

        animator.setDuration(2500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            invalidate();
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator.isStarted() || animator.isRunning()) {
            animator.pause();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until startAnimation has set the flag.
        if (!animating) {
            return;
        }
        progress = (float) animator.getAnimatedValue();
        // Alpha falls linearly, replacing the color's own alpha; progress 0.5 gives (int) 127.5 =
        // 127.
        paint.setAlpha((int) ((255) * (1.0f - progress)));
        // The radius grows from gap/2 at progress 0 to half the smaller side at progress 1. For a
        // 200x100 view with gap 20, the span is 50 - 10 = 40, and progress 0.5 gives 10 + 40 * 0.5
        // = 30.
        radius = Math.min(getWidth(), getHeight()) / 2f - gap / 2f;
        radius = gap / 2f + radius * progress;

        // The center uses integer division, so it rounds down for odd sizes.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The animator restarts only if startAnimation was called earlier; any other visibility
        // pauses it.
        if (visibility == VISIBLE && animating) {
            animator.start();
        } else {
            if (animator.isStarted() || animator.isRunning()) {
                animator.pause();
            }
        }
    }

    /**
     * Besides starting the animator, the flag lets onWindowVisibilityChanged restart it later and
     * lets onDraw draw.
     */
    public void startAnimation() {
        animating = true;
        if (!animator.isStarted()) {
            animator.start();
        }

    }
}
