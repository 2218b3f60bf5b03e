/*
 * Draws a circular fingerprint pad and turns a press held inside its inner circle for three
 * seconds into a scan result for a ScanListener. Bitmaps decode on a worker thread, and until they
 * finish onDraw paints nothing. A touch inside the circle starts the scan through startScan: one
 * finger in single mode, or the second finger in double mode. startScan asks the listener, then
 * shows the glow, starts the sweeping scan line and posts timeoutTask. Lifting early runs
 * cancelScan, while the posted task runs onScanSuccess. Both end paths clear the same flags,
 * animators and pending task, and the listener receives a copy of ScanInfo.
 */
package com.telvivo.soulmaster.biz.fingerprint.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.telvivo.soulmaster.AppStyleables;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.util.EGameSound;
import com.telvivo.soulmaster.util.GameMusicUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 指纹View
 */
public class FingerprintView extends View {

    /**
     * 扫描状态
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ScanStateDef {
    }

    /**
     * 手指模式  单指、双指
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface FingerModeDef {
    }

    /**
     * Touch snapshot for one scan. Times come from SystemClock.uptimeMillis and coordinates are in
     * this view's pixels; circleSize is filled only when a scan succeeds.
     */
    public class ScanInfo implements Cloneable {
        /**
         * 第一个手指按下的时间
         */
        public long firstDownTime;
        /**
         * 第二个手指按下的时间
         */
        public long secondDownTime;
        /**
         * 第一个手指触摸点的坐标
         */
        public float firstX;
        public float firstY;
        /**
         * 第二个手指触摸点的坐标
         */
        public float secondX;
        public float secondY;
        /**
         * 圆形大小
         */
        public float circleSize;

        @Override
        public ScanInfo clone() {
            try {
                // Cloneable makes this a field-by-field copy, so the listener's copy keeps its
                // values when later touches overwrite the shared instance.
                return (ScanInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // Reached only if cloning throws; the shared instance itself is returned then.
            return this;
        }
    }

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 扫描线线宽
     */
    private float strokeWidth;
    /**
     * 直径
     */
    float diameter;
    /**
     * These are recomputed at the start of each onDraw from the current size; drawFrame and
     * drawLabels read diameter, so they hold valid values only after onDraw sets them.
     */
    float radius;
    float centerX;
    float centerY;
    /**
     * All three filters use SRC_IN, which keeps each bitmap's alpha shape and replaces its colour
     * with the filter colour.
     */
    PorterDuffColorFilter dimColorFilter;
    PorterDuffColorFilter maleColorFilter;
    PorterDuffColorFilter femaleColorFilter;
    private float labelTextSize;
    /**
     * 图片资源
     */
    private Bitmap circleInitBitmap;
    private Bitmap arrowBitmap;
    private Bitmap innerLightBitmap;
    private Bitmap outerLightBitmap;
    private Bitmap gradientBitmap;

    /**
     * Indexes 0 to 7 are the flash sequence and 8 is the full print shown while a scan runs;
     * currentBitmap points at one of them.
     */
    private Bitmap[] frameBitmaps;
    private Bitmap currentBitmap;

    // 裁剪路径
    private final Path clipPath = new Path();
    private boolean scanLineVisible = false;
    /**
     * Save count from onDraw, passed to restoreToCount so the circular clip does not affect later
     * drawing.
     */
    int saveCount;

    /**
     * 指纹扫描动画
     */
    final ValueAnimator scanAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    /**
     * 指纹闪烁动画
     */
    final ValueAnimator flashAnimator = ValueAnimator.ofInt(0, 8);
    /**
     * Current value of scanAnimator, between 0 and 1; it sets the scan line's y as a fraction of
     * diameter and the glow alpha.
     */
    private float scanProgress;
    private boolean glowVisible = false;
    /**
     * scanActive is true from a successful startScan until cancelScan or onScanSuccess.
     * scanSucceeded stays true from success until the next ACTION_UP or ACTION_CANCEL, so that
     * lift is not reported as a cancel.
     */
    private boolean scanActive = false;
    private boolean scanSucceeded = false;

    /**
     * Written last by the loader thread. Because it is volatile, a thread that reads true also
     * sees the bitmap fields written before it.
     */
    private volatile boolean framesLoaded = false;
    private final Matrix flipMatrix = new Matrix();

    /**
     * Single instance reused for every touch; only clones are handed to the listener.
     */
    private final ScanInfo scanInfo = new ScanInfo();

    private String maleLabel;
    private String femaleLabel;
    private final Rect textBounds = new Rect();

    /***
     * 扫描模式
     * 单指、双指
     */
    private int fingerMode = FINGER_MODE_DOUBLE;
    /**
     * Values of the first styled attribute. Any value other than 1 draws the two labelled prints,
     * but only exactly 1 or 2 lets a touch start a scan.
     */
    private static final int FINGER_MODE_SINGLE = 1;
    private static final int FINGER_MODE_DOUBLE = 2;

    /**
     * 扫描线方向：1 正向绘制渐变，2 竖直翻转绘制渐变
     */
    private int lineDirection = 1;

    private ScanListener scanListener;
    private Vibrator vibrator;

    public FingerprintView(Context context) {
        this(context, null);
    }

    public FingerprintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerprintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    /**
     * Being clickable makes the base View consume ACTION_DOWN, so the rest of the gesture reaches
     * this view. Sizes are converted from dp with the display density.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        setClickable(true);
        setLongClickable(true);
        float density = context.getResources().getDisplayMetrics().density;
        //线宽
        strokeWidth = 3 * density;
        //内圈光晕叠加色
        dimColorFilter = new PorterDuffColorFilter(0x33FF0000, PorterDuff.Mode.SRC_IN);
        //男性指纹着色
        maleColorFilter = new PorterDuffColorFilter(0xFF12C8FF, PorterDuff.Mode.SRC_IN);
        //女性指纹着色
        femaleColorFilter = new PorterDuffColorFilter(0xfff34270, PorterDuff.Mode.SRC_IN);
        labelTextSize = 17 * density;
        maleLabel = context.getString(R.string.fingerprint_male);
        femaleLabel = context.getString(R.string.fingerprint_female);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.FingerprintView);
            // Without attrs or this attribute, the double-finger default stays.
            fingerMode = array.getInt(0, FINGER_MODE_DOUBLE);
            array.recycle();
        }
        loadBitmaps();
        setupAnimators();
    }

    /**
     * 加载图片
     */
    private void loadBitmaps() {
        // Decoding runs on a new thread. framesLoaded is set only after every bitmap field is
        // assigned, and postInvalidate is used because this is not the UI thread.
        new Thread(() -> {
            Resources resources = getResources();
            arrowBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_circle_fg_arrow);
            circleInitBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_circle_fg_init);
            innerLightBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_circle_inner_light);
            outerLightBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_circle_outer_light);
            frameBitmaps = new Bitmap[9];
            frameBitmaps[0] = BitmapFactory.decodeResource(resources, R.drawable.ic_single_fg_1);
            frameBitmaps[1] = BitmapFactory.decodeResource(resources, R.drawable.ic_single_fg_2);
            frameBitmaps[2] = BitmapFactory.decodeResource(resources, R.drawable.ic_single_fg_3);
            frameBitmaps[3] = BitmapFactory.decodeResource(resources, R.drawable.ic_single_fg_4);
            frameBitmaps[4] = BitmapFactory.decodeResource(resources, R.drawable.ic_single_fg_5);
            frameBitmaps[5] = BitmapFactory.decodeResource(resources, R.drawable.ic_single_fg_6);
            frameBitmaps[6] = BitmapFactory.decodeResource(resources, R.drawable.ic_single_fg_7);
            frameBitmaps[7] = BitmapFactory.decodeResource(resources, R.drawable.ic_single_fg_8);
            frameBitmaps[8] = BitmapFactory.decodeResource(resources, R.drawable.ic_single_full);
            currentBitmap = frameBitmaps[0];
            framesLoaded = true;
            postInvalidate();
        }).start();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //未指定宽度时使用屏宽的 80%，高与宽相同
        int defaultSize = (int) (0.8 * getResources().getDisplayMetrics().widthPixels);
        // Example: on a 1080 px wide screen with an UNSPECIFIED width spec, the size is 864 px.
        // The height spec is ignored and both sides are forced to that width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? defaultSize : MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until the loader thread finishes, any bitmap may still be null, so nothing is drawn.
        if (!framesLoaded) {
            return;
        }
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // radius is half the shorter side, and every layer below is scaled from diameter.
        radius = (centerX < centerY) ? centerX : centerY;
        diameter = radius * 2;
        //draw background circle
        drawRect.set(0, 0, diameter * 160 / 180f, diameter * 160 / 180f);
        // Each layer is centred. The background is 160/180 of the diameter and the arrow is
        // 139/180; for 864 px that gives 768 px and about 667 px.
        drawRect.offsetTo(centerX - drawRect.width() / 2f, centerY - drawRect.height() / 2f);
        bitmapRect.set(0, 0, circleInitBitmap.getWidth(), circleInitBitmap.getHeight());
        canvas.drawBitmap(circleInitBitmap, bitmapRect, drawRect, arcPaint);

        drawRect.set(0, 0, diameter * 139 / 180f, diameter * 139 / 180f);
        drawRect.offsetTo(centerX - drawRect.width() / 2f, centerY - drawRect.height() / 2f);
        bitmapRect.set(0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight());
        canvas.drawBitmap(arrowBitmap, bitmapRect, drawRect, arcPaint);

        // Single mode shows one frame; every other mode draws the two tinted prints with labels.
        if (fingerMode == FINGER_MODE_SINGLE) {
            drawFrame(canvas, centerX, centerY);
        } else {
            drawLabels(canvas, centerX, centerY);
        }

        // The glow is on only during a scan. The outer light, about 1.036 × diameter and so
        // slightly larger than the view, fades in with scanProgress.
        if (glowVisible) {
            //draw outer light
            drawRect.set(0, 0, diameter * 1.0361111f, diameter * 1.0361111f);
            drawRect.offsetTo(centerX - drawRect.width() / 2f, centerY - drawRect.height() / 2f);
            bitmapRect.set(0, 0, outerLightBitmap.getWidth(), outerLightBitmap.getHeight());
            arcPaint.setAlpha((int) (255 * scanProgress));
            canvas.drawBitmap(outerLightBitmap, bitmapRect, drawRect, arcPaint);
            arcPaint.setAlpha(255);
            //draw inner light
            drawRect.set(0, 0, diameter * 0.84166664f, diameter * 0.84166664f);
            drawRect.offsetTo(centerX - drawRect.width() / 2f, centerY - drawRect.height() / 2f);
            bitmapRect.set(0, 0, innerLightBitmap.getWidth(), innerLightBitmap.getHeight());
            // The inner light is drawn once at full alpha.
            canvas.drawBitmap(innerLightBitmap, bitmapRect, drawRect, arcPaint);

            // It is then drawn again with the red SRC_IN tint at 255 × scanProgress (for example,
            // progress 0.4 gives alpha 102). Alpha and filter are reset afterwards because
            // arcPaint is shared by every other bitmap draw.
            arcPaint.setAlpha((int) (255 * scanProgress));
            arcPaint.setColorFilter(dimColorFilter);
            canvas.drawBitmap(innerLightBitmap, bitmapRect, drawRect, arcPaint);
            arcPaint.setColorFilter(null);
            arcPaint.setAlpha(255);
        }

        // draw scan line
        if (scanLineVisible) {
            // 保存画布状态
            saveCount = canvas.save();
            //clip circle
            clipPath.reset();
            // Clips to the inner light's circle, 0.84166664 of radius and the same bound
            // isOutsideCircle uses, so the line and gradient show only inside it.
            clipPath.addCircle(centerX, centerY, radius * 0.84166664f, Path.Direction.CCW);
            canvas.clipPath(clipPath);

            // This opaque colour also restores alpha 255 for the bitmap draws that follow. The
            // line spans x 0 to diameter at y = scanProgress × diameter; for 864 px and 0.5 that
            // is y 432.
            arcPaint.setColor(0xffffecbe);
            arcPaint.setStrokeWidth(strokeWidth);
            canvas.drawLine(0, scanProgress * diameter, diameter, scanProgress * diameter, arcPaint);
            // draw gradient bitmap
            // 根据方向执行不同的扫描动画
            if (lineDirection == 1) {
                // The gradient goes from transparent at its top to tinted at its bottom. Placing
                // its bottom edge on the line leaves a fading trail above it.
                canvas.drawBitmap(gradientBitmap, 0, scanProgress * diameter - gradientBitmap.getHeight(), arcPaint);
            } else {
                // 绘制竖直翻转的渐变
                flipMatrix.reset();
                // flipY
                flipMatrix.setScale(1, -1, 0.5f, 0.5f);
                // Scaling by -1 about y 0.5 maps row y to 1 - y, and the translation puts the
                // tinted row just below the line with the fade running downward. For progress 0.5,
                // diameter 864 and height 180, the rows cover about 433 to 613.
                flipMatrix.postTranslate(0, scanProgress * diameter + gradientBitmap.getHeight());
                canvas.drawBitmap(gradientBitmap, flipMatrix, arcPaint);
            }
            // 恢复画布状态
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on each size change because its width follows the shorter side; onDraw needs it
        // as soon as the scan line shows.
        createGradientBitmap();
    }

    private void createGradientBitmap() {
        // The width is the shorter view side and the height is 60 dp, for example 864 px by 180 px
        // at density 3.
        int radius = getWidth() < getHeight() ? getWidth() : getHeight();
        int height = (int) (60 * getContext().getResources().getDisplayMetrics().density);
        gradientBitmap = Bitmap.createBitmap(radius, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(gradientBitmap);
        // A vertical gradient from fully transparent at the top to 0x55FFECBE at the bottom; CLAMP
        // holds the end colours outside that range.
        paint.setShader(new LinearGradient(0, 0, 0, gradientBitmap.getHeight(), new int[]{0x0, 0x55FFECBE}, new float[]{0, 1}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight(), paint);
    }

    /**
     * 取消扫描
     */
    private void cancelScan() {
        // This guard makes repeated lifts do nothing, so onCancel fires at most once per started
        // scan.
        if (!scanActive) {
            return;
        }
        scanActive = false;
        vibrator.cancel();
        hideGlow();
        stopScanLine();
        resetFrame();
        // Removing the pending timeoutTask keeps a cancelled scan from reporting success later.
        removeCallbacks(timeoutTask);
        GameMusicUtil.INSTANCE.pause();
        if (scanListener != null) {
            scanListener.onCancel();
        }
    }

    /**
     * 停止扫描线
     */
    public void stopScanLine() {
        scanLineVisible = false;
        // Cancelling ends the infinite reverse repeat; invalidate redraws without the line because
        // scanLineVisible is already false.
        if (scanAnimator.isStarted() || scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
        invalidate();
    }

    public int getFingerMode() {
        return fingerMode;
    }

    /**
     * Scratch rectangle shared by onDraw, drawFrame and drawLabels. Each step sets it before use,
     * so its contents mean nothing between steps.
     */
    final RectF drawRect = new RectF();

    private boolean isOutsideCircle(float x, float y) {
        // The limit is half the shorter side times 0.84166664, and squared values are compared to
        // avoid a square root. For an 864 px view the limit is about 363.6 px, so a touch 400 px
        // right of centre is outside.
        float width = (getWidth() < getHeight() ? getWidth() : getHeight()) * 0.5f * 0.84166664f;
        double distance = Math.pow(x - getWidth() / 2f, 2) + Math.pow(y - getHeight() / 2f, 2);
        return distance > width * width;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getActionMasked equals getAction with the pointer-index bits cleared, so this AND yields
        // the masked action and pointer events match their constants.
        final int action = event.getAction() & event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The first finger is recorded only inside the circle; in single mode this touch
                // also starts the scan.
                if (!isOutsideCircle(event.getX(), event.getY())) {
                    scanInfo.firstDownTime = SystemClock.uptimeMillis();
                    scanInfo.firstX = event.getX();
                    scanInfo.firstY = event.getY();
                    if (fingerMode == FINGER_MODE_SINGLE) {
                        startScan();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pointer count of exactly 2 means this is the second finger; a third finger is
                // ignored. Only this pointer's position decides whether the scan starts.
                if (fingerMode == FINGER_MODE_DOUBLE && event.getPointerCount() == 2) {
                    final int index = event.getActionIndex();
                    final float x = event.getX(index);
                    final float y = event.getY(index);
                    if (!isOutsideCircle(x, y)) {
                        scanInfo.secondDownTime = SystemClock.uptimeMillis();
                        scanInfo.secondX = event.getX(index);
                        scanInfo.secondY = event.getY(index);
                        startScan();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With two pointers down, lifting either one cancels a double-finger scan.
                if (fingerMode == FINGER_MODE_DOUBLE && event.getPointerCount() == 2) {
                    cancelScan();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands touch interception back to the ViewPager ancestor that startScan blocked.
                // After a success the lift only clears scanSucceeded; otherwise an active scan is
                // cancelled.
                setParentsDisallowIntercept(false);
                if (!scanSucceeded) {
                    cancelScan();
                } else {
                    scanSucceeded = false;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 按住满 3 秒后完成扫描
     */
    private Runnable timeoutTask = this::onScanSuccess;

    private void onScanSuccess() {
        // Same teardown as cancelScan, except scanSucceeded is set. circleSize is the inner
        // circle's diameter, for example 864 × 0.84166664 ≈ 727.2 px.
        scanActive = false;
        scanSucceeded = true;
        hideGlow();
        stopScanLine();
        resetFrame();
        removeCallbacks(timeoutTask);
        GameMusicUtil.INSTANCE.pause();
        scanInfo.circleSize = (getWidth() < getHeight() ? getWidth() : getHeight()) * 0.84166664f;
        if (scanListener != null) {
            scanListener.onScanFinished(scanInfo.clone(), fingerMode);
        }
    }

    private void setupAnimators() {
        // A one-second sweep from 0 to 1 that reverses indefinitely, so the line runs down and
        // back up until stopScanLine cancels it.
        scanAnimator.setDuration(1000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.addUpdateListener(animation -> {
            scanProgress = ((float) animation.getAnimatedValue());
            invalidate();
        });
        scanAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Every start begins moving downward with the upright gradient, which trails above
                // the line.
                lineDirection = 1;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // At each reversal the direction is read from the current value: below 0.5 picks
                // the upright gradient, otherwise the flipped one.
                float value = (float) scanAnimator.getAnimatedValue();
                lineDirection = value < 0.5 ? 1 : 2;
            }
        });
        // Counts 0 to 8 over 500 ms after a 500 ms delay, plus 3 reversed repeats, so 0→8→0→8→0
        // takes 2.5 s in total.
        flashAnimator.setStartDelay(500);
        flashAnimator.setDuration(500);
        flashAnimator.setRepeatCount(3);
        flashAnimator.setRepeatMode(ValueAnimator.REVERSE);
        flashAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Both end and cancel put frame 0 back. Since stopFlash's cancel triggers this,
            // startScan must call showFullFrame after stopFlash.
            @Override
            public void onAnimationEnd(Animator animation) {
                resetFrame();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetFrame();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        flashAnimator.addUpdateListener(animation -> {
            if (!framesLoaded) {
                return;
            }
            int index = (int) animation.getAnimatedValue();
            // Value 8 is skipped, so the full print never appears during a flash; the other values
            // select the matching frame.
            if (index >= 0 && index < 8) {
                if (frameBitmaps != null && index < frameBitmaps.length) {
                    currentBitmap = frameBitmaps[index];
                }
                invalidate();
            }
        });
    }

    private void drawFrame(Canvas canvas, float centerX, float centerY) {
        if (!framesLoaded) {
            return;
        }
        if (currentBitmap != null) {
            // The width is 0.26944444 of the diameter and the height keeps the bitmap's aspect
            // ratio; for 864 px that is about 232.8 px wide.
            sizeBuffer[0] = diameter * 0.26944444f;
            sizeBuffer[1] = sizeBuffer[0] * currentBitmap.getHeight() / currentBitmap.getWidth();
            drawRect.set(0, 0, sizeBuffer[0], sizeBuffer[1]);
            bitmapRect.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
            drawRect.offsetTo(centerX - drawRect.width() / 2f, centerY - drawRect.height() / 2f);
            canvas.drawBitmap(currentBitmap, bitmapRect, drawRect, arcPaint);
        }
    }

    private void drawLabels(Canvas canvas, float centerX, float centerY) {
        if (!framesLoaded) {
            return;
        }
        if (currentBitmap != null) {
            sizeBuffer[0] = diameter * 0.26944444f;
            sizeBuffer[1] = sizeBuffer[0] * currentBitmap.getHeight() / currentBitmap.getWidth();
            drawRect.set(0, 0, sizeBuffer[0], sizeBuffer[1]);
            bitmapRect.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
            textPaint.setColor(0xffffecbe);
            textPaint.setTextSize(labelTextSize);
            // draw male bitmap
            drawRect.offsetTo(centerX - drawRect.width() - diameter * 11 / 120f / 2f, centerY - drawRect.height() / 2f - labelTextSize * 1 / 2f);
            // The left print's right edge sits half a gap left of centre, with the whole gap
            // 11/120 of the diameter. Both prints sit half a text size above centre to leave room
            // for their labels.
            arcPaint.setColorFilter(maleColorFilter);
            // draw male bitmap with left-right flip
            flipMatrix.reset();
            // scaleX, scaleY, Px, Py
            flipMatrix.setScale(-1 * drawRect.width() / bitmapRect.width(), 1 * drawRect.height() / bitmapRect.height(), 0.5f, 0.5f);
            // The negative x scale mirrors the bitmap and sizes it to drawRect, which places it
            // left of x 0; translating by the right edge moves it back into drawRect.
            flipMatrix.postTranslate(drawRect.left + drawRect.width(), drawRect.top);
            // draw bitmap
            canvas.drawBitmap(currentBitmap, flipMatrix, arcPaint);
            arcPaint.setColorFilter(null);
            // draw male label
            textPaint.getTextBounds(maleLabel, 0, maleLabel.length(), textBounds);
            // The label is centred under the print, with its baseline 1.5 text sizes below the
            // print's bottom.
            canvas.drawText(maleLabel, drawRect.centerX() - textBounds.width() / 2f, drawRect.bottom + labelTextSize * 3 / 2f, textPaint);

            // draw female bitmap
            drawRect.offsetTo(centerX + diameter * 11 / 120f / 2f, centerY - drawRect.height() / 2f - labelTextSize * 1 / 2f);
            // The right print starts half a gap right of centre, is not mirrored, and uses the
            // female tint.
            arcPaint.setColorFilter(femaleColorFilter);
            canvas.drawBitmap(currentBitmap, bitmapRect, drawRect, arcPaint);
            arcPaint.setColorFilter(null);
            // draw female label
            textPaint.getTextBounds(femaleLabel, 0, femaleLabel.length(), textBounds);
            canvas.drawText(femaleLabel, drawRect.centerX() - textBounds.width() / 2f, drawRect.bottom + labelTextSize * 3 / 2f, textPaint);
        }
    }

    private void startScan() {
        // A repeated down during an active scan is ignored. A listener returning false from
        // onStart vetoes the scan; with no listener set, the scan proceeds.
        if (scanActive) {
            return;
        }
        if (scanListener != null) {
            if (!scanListener.onStart()) {
                return;
            }
        }
        scanActive = true;

        showGlow();
        startScanLine();
        // This must come before showFullFrame, because cancelling the flash resets the frame to 0
        // through its listener.
        stopFlash();
        showFullFrame();
        postDelayed(timeoutTask, 3000);
        // Stops the ViewPager ancestor from taking the drag as a page swipe while the finger is
        // held.
        setParentsDisallowIntercept(true);
        GameMusicUtil.INSTANCE.play(EGameSound.FINGERPRINT_SCANNING, true);
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The pattern alternates off and on durations, starting with 150 ms off; -1 means
                // no repeat. It lasts about 3.45 s, a little past the 3 s timeout.
                vibrator.vibrate(VibrationEffect.createWaveform(new long[]{150, 450, 650, 450, 650, 450, 650}, -1));
            } else {
                vibrator.vibrate(new long[]{150, 450, 650, 450, 650, 450, 650}, -1);
            }
        }
    }

    /**
     * 显示扫描线
     */
    public void startScanLine() {
        scanLineVisible = true;
        // If the animator is already running, only visibility changes, so the sweep is not
        // restarted.
        if (scanAnimator.isRunning()) {
            return;
        }
        scanAnimator.start();
    }

    private void setParentsDisallowIntercept(boolean disallow) {
        View view = this;
        // Walks up from this view to the child directly under a ViewPager and, if that child is a
        // ViewParent, calls requestDisallowInterceptTouchEvent on it. The walk ends without action
        // at a parent that is not a View.
        do {
            if (view.getParent() instanceof ViewPager) {
                if (view instanceof ViewParent) {
                    ((ViewParent) view).requestDisallowInterceptTouchEvent(disallow);
                }
                return;
            }
            if (!(view.getParent() instanceof View)) {
                return;
            }
            view = (View) view.getParent();
        } while (true);
    }

    /**
     * This only swaps the frame; the redraw comes from a later invalidate.
     */
    private void resetFrame() {
        if (!framesLoaded) {
            return;
        }
        if (frameBitmaps != null) {
            currentBitmap = frameBitmaps[0];
        }
    }

    private void showFullFrame() {
        if (!framesLoaded) {
            return;
        }
        if (frameBitmaps != null) {
            currentBitmap = frameBitmaps[8];
        }
    }

    private void showGlow() {
        glowVisible = true;
    }

    private void hideGlow() {
        glowVisible = false;
    }

    public void startFlash() {
        // Ignored while a flash is running; startScan cancels any flash in progress.
        if (flashAnimator.isStarted() || flashAnimator.isRunning()) {
            return;
        }
        flashAnimator.start();
    }

    public void stopFlash() {
        if (flashAnimator.isStarted() || flashAnimator.isRunning()) {
            flashAnimator.cancel();
        }
    }


    public void setOnScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    /**
     * Called from touch dispatch and from the posted timeoutTask.
     */
    public interface ScanListener {
        /**
         * 开始指纹识别 false 拦截开始
         *
         * @return false 时不开始扫描
         */
        boolean onStart();

        /**
         * 扫描结束
         *
         * @param info       扫描信息
         * @param fingerMode 手指模式
         */
        void onScanFinished(ScanInfo info, int fingerMode);

        /**
         * 当前扫描已经取消
         */
        void onCancel();
    }

    /**
     * Scratch buffers reused by the draw methods and overwritten on each use, like drawRect.
     */
    final Rect bitmapRect = new Rect();
    final float[] sizeBuffer = new float[2];
}
