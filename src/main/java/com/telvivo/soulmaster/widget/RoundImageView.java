/*
 * Clips the image to a rounded rectangle whose corner radii come from XML attributes or setters.
 * onDraw draws the image into an offscreen layer. It then paints a shape with a Porter-Duff mode
 * that removes pixels outside the rounded rectangle before the layer is merged back. A non-zero
 * uniform cornerRadius overrides the four per-corner values, and setting any single corner zeroes
 * it.
 */
package com.telvivo.soulmaster.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telvivo.soulmaster.AppStyleables;
import com.dralavo.commonutil.util.DimenUtil;

/**
 * desc: 可设置圆角的ImageView
 */
public class RoundImageView extends AppCompatImageView {
    private float[] radii;
    private RectF rect;
    private Paint paint;
    private Path clipPath;
    private Xfermode xfermode;

    private int cornerRadius; //4边 圆角大小
    private int cornerTopLeftRadius;
    private int cornerTopRightRadius;
    private int cornerBottomLeftRadius;
    private int cornerBottomRightRadius;

    private int viewWidth;
    private int viewHeight;


    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.RoundImageView, 0, 0);
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = a.getIndex(i);
            // The styleable index decides which field gets the pixel size; other indices are
            // ignored, and attributes that are absent leave their fields at 0.
            if (index == 2) {
                cornerRadius = a.getDimensionPixelSize(index, cornerRadius);
            } else if (index == 3) {
                cornerTopLeftRadius = a.getDimensionPixelSize(index, cornerTopLeftRadius);
            } else if (index == 4) {
                cornerTopRightRadius = a.getDimensionPixelSize(index, cornerTopRightRadius);
            } else if (index == 0) {
                cornerBottomLeftRadius = a.getDimensionPixelSize(index, cornerBottomLeftRadius);
            } else if (index == 1) {
                cornerBottomRightRadius = a.getDimensionPixelSize(index, cornerBottomRightRadius);
            }
        }
        a.recycle();
        // Eight values, an x and a y radius per corner, in the order addRoundRect reads them:
        // top-left, top-right, bottom-right, bottom-left.
        radii = new float[8];
        rect = new RectF();
        paint = new Paint();
        clipPath = new Path();
        // API 28 及以上改用 DST_OUT，擦除圆角以外的区域
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            // DST_IN keeps only the layer pixels covered by the painted rounded rectangle.
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            // DST_OUT removes the layer pixels under the painted shape, which onDraw builds as the
            // view rectangle minus the rounded one.
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        }
        // Must run after radii is allocated.
        updateRadii();
    }

    /**
     * 设置绘制的矩形区域
     */
    private void updateRect() {
        rect.set(0, 0, viewWidth, viewHeight);
    }

    /**
     * Reused path for the area outside the rounded corners, used only on the DST_OUT branch.
     */
    final Path path = new Path();

    @Override
    protected void onDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT < 21) {
            // A separate layer confines the blend mode to this view's own pixels, so it does not
            // cut into whatever was drawn behind the view.
            canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
        } else {
            canvas.saveLayer(rect.left, rect.top, rect.right, rect.bottom, null);
        }
        super.onDraw(canvas);
        clipPath.reset();
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(clipPath, paint);
        } else {
            path.reset();
            path.addRect(rect, Path.Direction.CW);
            path.op(clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(path, paint);
        }
        paint.setXfermode(null);
        // Restoring merges the trimmed layer back onto the canvas.
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Layer and clip bounds follow the view size; before the first size change, rect is empty.
        updateRect();
    }

    /**
     * desc: 设置图片的左下圆角
     *
     * @param bottomLeftRadius 圆角大小
     */
    public void setCornerBottomLeftRadius(int bottomLeftRadius) {
        // Setter values go through DimenUtil.dipToPixel, while XML values arrive already in pixels
        // from getDimensionPixelSize.
        this.cornerBottomLeftRadius = DimenUtil.dipToPixel(bottomLeftRadius);
        refreshCorners(true);
    }

    /**
     * desc: 设置图片的右下圆角
     *
     * @param cornerBottomRightRadius 圆角大小
     */
    public void setCornerBottomRightRadius(int cornerBottomRightRadius) {
        this.cornerBottomRightRadius = DimenUtil.dipToPixel(cornerBottomRightRadius);
        refreshCorners(true);
    }

    /**
     * desc: 设置图片圆角
     *
     * @param cornerRadius 圆角大小
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = DimenUtil.dipToPixel(cornerRadius);
        refreshCorners(false);
    }

    /**
     * desc: 设置图片的左上圆角
     *
     * @param topLeftRadius 圆角大小
     */
    public void setCornerTopLeftRadius(int topLeftRadius) {
        this.cornerTopLeftRadius = DimenUtil.dipToPixel(topLeftRadius);
        refreshCorners(true);
    }

    /**
     * desc: 设置图片的右上圆角
     *
     * @param cornerTopRightRadius 圆角大小
     */
    public void setCornerTopRightRadius(int cornerTopRightRadius) {
        this.cornerTopRightRadius = DimenUtil.dipToPixel(cornerTopRightRadius);
        refreshCorners(true);
    }

    private void updateRadii() {
        // Example: cornerRadius 8 sets all eight entries to 8; with cornerRadius 0, a top-left of
        // 12 fills only the first two entries.
        if (cornerRadius > 0) {
            for (int i = 0; i < radii.length; i++) {
                radii[i] = cornerRadius;
            }
        } else {
            radii[0] = radii[1] = cornerTopLeftRadius;
            radii[2] = radii[3] = cornerTopRightRadius;
            radii[4] = radii[5] = cornerBottomRightRadius;
            radii[6] = radii[7] = cornerBottomLeftRadius;
        }
    }

    private void refreshCorners(boolean isCornerChange) {
        if (isCornerChange) {
            // Zeroing the uniform radius lets the per-corner fields take effect, since a non-zero
            // cornerRadius would keep overriding them.
            cornerRadius = 0;
        }
        updateRadii();
        invalidate();
    }

}
