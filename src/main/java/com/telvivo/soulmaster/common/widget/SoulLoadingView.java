/*
 * Draws a loading indicator: a fixed circle bitmap with a star bitmap rotating over it. Both are
 * scaled to the largest square that fits inside the padding and centred in the view. A repeating
 * ValueAnimator supplies the angle, and each update invalidates the view. The animator is started
 * on attach, on gaining window focus and on screen on, and ended on the opposite events.
 */
package com.telvivo.soulmaster.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.telvivo.soulmaster.R;

public class SoulLoadingView extends View {

    private final Paint paint = new Paint();

    /**
     * One turn from 0 to 360 degrees every 800 ms, restarting forever. The decelerate interpolator
     * makes each turn start fast and slow down before snapping back to 0.
     */
    private final ValueAnimator animator = ValueAnimator.ofInt(0, 360);
    private int rotation;

    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();

    private Bitmap circleBitmap;
    private Bitmap starBitmap;

    private int saveCount;
    private int size;

    public SoulLoadingView(Context context) {
        this(context, null);
    }

    public SoulLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoulLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Both bitmaps are decoded once here and reused on every frame.
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_loading_view_circle);
        starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_loading_view_star);

        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            rotation = (Integer) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guards against calling start() on an animator that is already going.
        if (!animator.isRunning() && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator.isRunning() || animator.isStarted()) {
            // end() jumps to the final value, 360, which draws the same as 0, and then stops.
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a 100x80 view with no padding gives size 80, placed at x 10, y 0.
        size = getWidth() - getPaddingLeft() - getPaddingRight();
        if (size > getHeight() - getPaddingTop() - getPaddingBottom()) {
            size = getHeight() - getPaddingTop() - getPaddingBottom();
        }

        srcRect.set(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight());
        dstRect.set(0, 0, size, size);
        // Centring uses the full view size, so uneven padding shifts the square away from the
        // centre of the padded area.
        dstRect.offsetTo((getWidth() - size) / 2f, (getHeight() - size) / 2f);
        canvas.drawBitmap(circleBitmap, srcRect, dstRect, paint);

        // The rotation pivots on the view centre, which is also the square's centre, so the star
        // spins in place. The saved count lets restoreToCount undo the rotation for later drawing.
        saveCount = canvas.save();
        canvas.rotate(rotation, getWidth() / 2f, getHeight() / 2f);



        srcRect.set(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
        dstRect.set(0, 0, size, size);
        dstRect.offsetTo((getWidth() - size) / 2f, (getHeight() - size) / 2f);
        canvas.drawBitmap(starBitmap, srcRect, dstRect, paint);

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpec = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpec = MeasureSpec.getSize(heightMeasureSpec);

        // without exact sizes on both sides, fall back to the bitmap size
        if (wMode != MeasureSpec.EXACTLY || hMode != MeasureSpec.EXACTLY) {
            wMode = MeasureSpec.EXACTLY;
            // An AT_MOST limit from the parent is ignored here too, so the measured size is the
            // circle bitmap's pixel size.
            wSpec = circleBitmap.getWidth();
            hMode = MeasureSpec.EXACTLY;
            hSpec = circleBitmap.getHeight();
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(wSpec, wMode), MeasureSpec.makeMeasureSpec(hSpec, hMode));
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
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

}
