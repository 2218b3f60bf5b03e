/*
 * Draws a horizontal bar: a stroked border inset by half its stroke width, and inside it, after a
 * gap, a filled rectangle whose width is the progress fraction of the inner width. Initial colors,
 * widths and progress come from styled attributes. Both initialization and setProgress keep
 * progress between 0 and 1.
 */
package com.telvivo.soulmaster.biz.astrolabe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telvivo.soulmaster.AppStyleables;

public class ColorProgressBar extends View {

    private Paint paint;
    private int progressColor;
    private int strokeColor;
    private float progress;
    private float strokeWidth;
    private float spaceWidth;


    public ColorProgressBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ColorProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        float dip = getResources().getDisplayMetrics().density;
        float defWidth = 1 * dip;

        // Attribute indices as used here are 0 progress, 1 progress color, 2 gap width, 3 border
        // color and 4 border width; both widths default to 1 dp.
        TypedArray arr = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.ColorProgressBar);
        if (arr != null) {
            strokeColor = arr.getColor(3, 0x80ffecbe);
            strokeWidth = arr.getDimension(4, defWidth);
            spaceWidth = arr.getDimension(2, defWidth);
            progressColor = arr.getColor(1, 0xfff46b6b);
            progress = arr.getFloat(0, 0.5f);
            arr.recycle();
        } else {
            strokeColor = 0x80ffecbe;
            strokeWidth = defWidth;
            spaceWidth = defWidth;
            progressColor = 0xfff46b6b;
            progress = 0.5f;
        }

        // Clamps to 0..1, so an attribute value of 1.5 becomes 1 and -0.2 becomes 0.
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }
    }

    public float getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public float getSpaceWidth() {
        return spaceWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        // Inset by half the stroke so the border's full width stays inside the view.
        canvas.drawRect(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2, paint);

        // With width 200, stroke 2, gap 2 and progress 0.5, the fill runs from x = 4 to 4 + 192 ×
        // 0.5 = 100.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(progressColor);
        // The left sits at stroke + space and the fill spans the inner width
        // (width - 2 × (stroke + space)) × progress from there.
        canvas.drawRect(strokeWidth + spaceWidth, strokeWidth + spaceWidth,
                strokeWidth + spaceWidth + (getWidth() - 2 * (strokeWidth + spaceWidth)) * progress, getHeight() - strokeWidth - spaceWidth, paint
        );
    }

    /**
     * The early return compares the raw argument with the stored, clamped value. With 1 stored, an
     * argument of 1.5 still goes through, clamps back to 1 and triggers a redraw.
     */
    public void setProgress(float progress) {
        if (this.progress == progress) return;
        this.progress = progress;
        if (this.progress > 1) {
            this.progress = 1;
        } else if (this.progress < 0) {
            this.progress = 0;
        }
        invalidate();
    }

    /**
     * This setter and the three after it only store the value; it shows on the next redraw.
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setSpaceWidth(float spaceWidth) {
        this.spaceWidth = spaceWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
