/*
 * Draws a face-shaped outline, tints everything outside it and plays a scanning effect inside it.
 * The outline is built once from a fixed design shape scaled to the styled size. On every draw it
 * is shifted into tPath, which all later stroking and clipping use. startFlash turns the scan on
 * and runs a value animator whose progress drives a sweeping line, a trailing gradient strip and
 * fading sparkle bitmaps over a grid image clipped to the outline. The animator listener switches
 * phase, regenerates the sparkles and tells an optional listener when the scan starts and ends.
 */
package com.telvivo.soulmaster.biz.face.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.telvivo.soulmaster.AppStyleables;
import com.telvivo.soulmaster.R;

import shared.annotations.nullness.NotNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Random;

public class FaceContourView extends View {

    /**
     * In START, sparkles fade in and the gradient sits above the scan line; in END, sparkles fade
     * out and the gradient is mirrored below the line.
     */
    private static final int PHASE_ANIMATION_START = 1;
    private static final int PHASE_ANIMATION_END = 2;

    public interface ContourScanListener {
        void onStart();

        void onFinished();
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface ContourMarker {
    }

    @ContourMarker
    private int phase = PHASE_ANIMATION_START;

    private final Paint paint = new Paint();
    private final Path path = new Path();
    /**
     * Reused on API 28 and above to build the outside-tint clip, so a new path is not allocated on
     * each draw.
     */
    private Path clipPath;

    private float strokeWidth;
    // 超出区域色
    private int outsideColor;
    // 边线色
    private int strokeColor;
    // 相对偏移
    private float baseY;
    // 相对偏移
    private float baseX;
    // 是否垂直居中
    private boolean centerVertically = false;
    // 是否水平居中
    private boolean centerHorizontally = false;
    // 是否显示超出区域颜色
    private boolean showOutside = true;

    /**
     * Top-left corner of the outline in view coordinates, recomputed on each draw; during a scan,
     * offsetY is then reused as the scan line's y.
     */
    private float offsetX;
    private float offsetY;

    /**
     * The scaled outline size, which can exceed the styled size on one axis; used for centering
     * and for the sparkle and scan ranges.
     */
    private float contourWidth;
    private float contourHeight;
    // 线的宽度
    private float lineWidth;

    private Bitmap gradientBitmap;
    private Bitmap flashBitmap;
    private Bitmap gridBitmap;

    // 动画是否开始
    private boolean showFlash;
    // 星星特效
    private float[] sparklePositions;
    /**
     * The range runs past both ends of 0..1 so the scan line starts and ends outside the outline:
     * at -0.2 it sits a fifth of the outline height above the top.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(-0.2f, 1.2f);
    private float animProgress;
    // 临时值
    private int saveCount;
    private int alphaValue;
    /**
     * Set by startFlash and cleared after onFinished, so each listener is told of the end once.
     */
    private ContourScanListener callback;
    private int i;

    public FaceContourView(Context context) {
        this(context, null);
    }

    public FaceContourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceContourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final float density = context.getResources().getDisplayMetrics().density;

        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.FaceContourView);
        //noinspection ResourceType
        strokeWidth = array.getDimension(5, 3 * density);
        //noinspection ResourceType
        strokeColor = array.getColor(4, 0xFFFFECBE);

        centerVertically = array.getBoolean(1, false);
        centerHorizontally = array.getBoolean(0, false);
        baseY = array.getDimension(6, 0f);
        baseX = array.getDimension(3, 0f);

        outsideColor = array.getColor(8, 0x88000000);
        showOutside = array.getBoolean(9, false);

        // The defaults are 228dp by 300dp, which is 228 by 300 pixels at density 1.
        int contourWidth = (int) array.getDimension(7, 228 * density);
        int contourHeight = (int) array.getDimension(2, 300 * density);
        // The stored size comes from the scaled shape, not directly from these two values.
        int[] size = buildContourPath(contourWidth, contourHeight, path);
        this.contourWidth = size[0];
        this.contourHeight = size[1];

        array.recycle();

        paint.setStyle(Paint.Style.STROKE);

        lineWidth = 3 * density;

        gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_face_grid);
        flashBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flash_point);

        setupAnimator();
    }

    private void setupAnimator() {
        // One second per pass; two repeats in reverse mode give three passes: down, up, then down.
        animator.setDuration(1000);
        animator.setRepeatCount(2);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            animProgress = ((float) animation.getAnimatedValue());
            invalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                phase = PHASE_ANIMATION_START;

                sparklePositions = generateSparkles(10, contourWidth, contourHeight);

                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showFlash = false;
                invalidate();

                if (callback != null) {
                    callback.onFinished();
                    callback = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Reads the value as a pass ends, near 1.2 after a downward pass and near -0.2
                // after an upward one, so the upward pass runs in END and the final downward pass
                // runs in START.
                float ratio = ((float) animator.getAnimatedValue());

                phase = ratio < 0.5f ? PHASE_ANIMATION_START : PHASE_ANIMATION_END;

                sparklePositions = generateSparkles(10, contourWidth, contourHeight);
            }
        });
    }

    /**
     * Builds the outline in a 550 by 700 design box, scales it uniformly into path, and returns
     * the scaled box width and height.
     */
    private int[] buildContourPath(int specWidth, int specHeight, @NotNull Path path) {

        Path tmp = new Path();

        // The four curves run from the left side to the top center, down the right side, round to
        // the chin and back to the start.
        tmp.moveTo(10, 360);
        tmp.quadTo(-20, 25, 275, 20);
        tmp.quadTo(570, 25, 540, 360);

        tmp.quadTo(500, 678, 275, 690);
        tmp.quadTo(50, 678, 10, 360);
        tmp.close();

        float scale, scaleX = specWidth * 1.0f / 550;
        float scaleY = specHeight * 1.0f / 700;
        // The larger ratio keeps proportions and covers the requested size on both axes: 228 by
        // 300 gives ratios of about 0.415 and 0.429, so the scale is 0.429 and the size is about
        // 235 by 300.
        scale = Math.max(scaleX, scaleY);

        final Matrix matrix = new Matrix();

        matrix.setScale(scale, scale);

        tmp.transform(matrix, path);
        return new int[]{(int) (550 * scale), (int) (700 * scale)};
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient depends on the view size, so it is rebuilt on each size change; the scan
        // drawing relies on it already existing.
        createGradient();
    }

    private void createGradient() {
        gradientBitmap = Bitmap.createBitmap(getWidth() < getHeight() ? getWidth() : getHeight(),
                (int) (70 * getContext().getResources().getDisplayMetrics().density), Bitmap.Config.ARGB_8888);

        Paint tmpPaint = new Paint();
        Canvas tmpCanvas = new Canvas(gradientBitmap);

        // Runs from fully transparent at the top to the stroke tint at partial alpha at the
        // bottom, so the strip's solid edge is its lower edge.
        tmpPaint.setShader(new LinearGradient(0, 0, 0, gradientBitmap.getHeight(),
                new int[]{0x00FFFFFF, 0x99FFECBE}, new float[]{0f, 1f}, Shader.TileMode.CLAMP));
        tmpCanvas.drawRect(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight(), tmpPaint);
    }

    public void setShowOutsideRegion(boolean show) {
        this.showOutside = show;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // When centering is on, the outline is centered and the base value shifts it; otherwise
        // the base value is the absolute offset. Example: a width of 400, an outline width of 235
        // and a baseX of 10 give an offsetX of 92.5.
        offsetX = centerHorizontally ? (getWidth() - contourWidth) / 2 + baseX : baseX;
        offsetY = centerVertically ? (getHeight() - contourHeight) / 2 + baseY : baseY;

        matrix.reset();
        matrix.setTranslate(offsetX, offsetY);
        // The stored path keeps its origin at zero; only the copy in tPath carries this frame's
        // offset.
        path.transform(matrix, tPath);

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(tPath, paint);

        if (showFlash) {
            saveCount = canvas.save();
            canvas.clipPath(tPath);
            // The grid image is stretched to the full view size and placed at the outline's
            // top-left, so only the part inside the outline clip shows.
            srcRect.set(0, 0, gridBitmap.getWidth(), gridBitmap.getHeight());
            dstRect.set(0, 0, getWidth(), getHeight());
            dstRect.offsetTo(offsetX, offsetY);
            canvas.drawBitmap(gridBitmap, srcRect, dstRect, paint);

            if (sparklePositions != null) {
                // Clamping is needed because progress runs from -0.2 to 1.2: 0.5 gives 127, -0.2
                // gives -51, which becomes 0, and 1.2 gives 306, which becomes 255.
                alphaValue = (int) (animProgress * 0xFF);

                if (alphaValue > 0xFF) {
                    alphaValue = 0xFF;
                } else if (alphaValue < 0) {
                    alphaValue = 0;
                }

                paint.setColor(0xFFFFECBE);
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(phase == PHASE_ANIMATION_START ? alphaValue : (0xFF - alphaValue));
                for (i = 0; i < sparklePositions.length; i += 2) {
                    canvas.drawBitmap(flashBitmap,
                            sparklePositions[i] + offsetX,
                            sparklePositions[i + 1] + offsetY,
                            paint);
                }
                // The same paint then draws the line and the gradient, so full alpha is restored
                // here.
                paint.setAlpha(0xFF);
            }
            // The line moves across the outline height starting from the outline's top: a progress
            // of 0.5, a top of 50 and a height of 300 put it at 200.
            offsetY = animProgress * contourHeight
                    + (centerVertically ? (getHeight() - contourHeight) / 2 + baseY : baseY);

            paint.setColor(0xFFFFECBE);
            paint.setStrokeWidth(lineWidth);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawLine(0, offsetY, getWidth(), offsetY, paint);

            if (phase == PHASE_ANIMATION_START) {
                canvas.drawBitmap(gradientBitmap, 0, offsetY - gradientBitmap.getHeight(), paint);
            } else {
                // Flips the strip vertically and moves it to lie just below the line, so its solid
                // edge again touches the line.
                matrix.reset();
                matrix.setScale(1f, -1f, 0.5f, 0.5f);
                matrix.postTranslate(0, offsetY + gradientBitmap.getHeight());
                canvas.drawBitmap(gradientBitmap, matrix, paint);
            }

            canvas.restoreToCount(saveCount);
        }

        // XOR of the full view rectangle with the outline leaves the area outside the outline,
        // which is then filled with the outside color.
        if (showOutside) {
            saveCount = canvas.save();

            // Newer platform versions do not accept XOR as a clip operation, so the region is
            // built with Path.op there; older versions clip with Region.Op.XOR directly.
            if (Build.VERSION.SDK_INT >= 28) {
                if (clipPath == null)
                    clipPath = new Path();
                else
                    clipPath.reset();

                clipPath.moveTo(0, 0);
                clipPath.lineTo(getWidth(), 0);
                clipPath.lineTo(getWidth(), getHeight());
                clipPath.lineTo(0, getHeight());
                clipPath.close();
                clipPath.op(tPath, Path.Op.XOR);

                canvas.clipPath(clipPath);
            } else {
                canvas.clipPath(tPath, Region.Op.XOR);
            }

            canvas.drawColor(outsideColor);

            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Returns count x,y pairs packed into one array, each within the first 80 percent of the given
     * width and height, using a time-seeded generator.
     */
    private static float[] generateSparkles(int count, final float width, final float height) {
        final float[] result = new float[count * 2];
        Random random = new Random(System.currentTimeMillis());

        for (int i = 0; i < count; i++) {
            // Math.abs makes negative remainders positive: with a width of 235, x falls between 0
            // and 187.
            result[i * 2] = Math.abs(random.nextInt() % (int) (width * 0.8));
            result[i * 2 + 1] = Math.abs(random.nextInt() % (int) (height * 0.8));
        }

        return result;
    }

    /**
     * Scratch objects reused on every draw; field initializers run before the constructor body, so
     * they already exist for initAttributes and onDraw.
     */
    private final Path tPath = new Path();
    private final Matrix matrix = new Matrix();
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();

    public void startFlash(ContourScanListener callback) {
        showFlash = true;
        this.callback = callback;

        // A running animator is not restarted, so a listener passed mid-run misses onStart and is
        // told only of that run's end.
        if (!animator.isRunning()) {
            animator.start();
        }
    }
}
