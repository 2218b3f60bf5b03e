/*
 * Clips its image to a rounded rectangle. A path of four corner arcs is rebuilt whenever the size
 * or radius changes, and onDraw clips to it around the normal image drawing.
 */
package com.telvivo.soulmaster.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SimpleRoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    private RectF topLeftRect = new RectF();
    private RectF topRightRect = new RectF();
    private RectF bottomLeftRect = new RectF();
    private RectF bottomRightRect = new RectF();

    /**
     * In pixels. The XML constructors set 5 dp, which is 15 px at density 3; the one-argument
     * constructor leaves 0, giving square corners.
     */
    private float radius;

    public SimpleRoundImageView(Context context) {
        super(context);
    }

    public SimpleRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimpleRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Each corner rect is a square of side 2 x radius in its corner. With radius 15 on a 200x100
     * view, the top-right square spans x 170 to 200 and y 0 to 30.
     */
    private void updateClipPath(int w, int h) {

        // set top left rect
        topLeftRect.left = 0f;
        topLeftRect.top = 0f;
        topLeftRect.right = radius * 2;
        topLeftRect.bottom = radius * 2;

        // set top right rect
        topRightRect.left = w - radius * 2;
        topRightRect.top = 0;
        topRightRect.right = w;
        topRightRect.bottom = radius * 2;

        // set bottom left rect
        bottomLeftRect.left = 0;
        bottomLeftRect.top = h - radius * 2;
        bottomLeftRect.right = radius * 2;
        bottomLeftRect.bottom = h;

        // set bottom right rect
        bottomRightRect.left = w - radius * 2;
        bottomRightRect.top = h - radius * 2;
        bottomRightRect.right = w;
        bottomRightRect.bottom = h;

        clipPath.rewind();

        // The path starts at the left edge and sweeps clockwise. Each arcTo draws a line from the
        // previous arc's end, forming the straight sides, and close() adds the left side.
        clipPath.addArc(topLeftRect, -180f, 90f); // clip top left
        clipPath.arcTo(topRightRect, -90f, 90f, false); // clip top right
        clipPath.arcTo(bottomRightRect, 0f, 90f, false);
        clipPath.arcTo(bottomLeftRect, 90f, 90f, false);
        clipPath.close();
    }

    private void init(Context context, AttributeSet attrs) {
        radius = 5f * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore keeps the clip from affecting anything drawn on this canvas afterwards.
        canvas.save();

        canvas.clipPath(clipPath);

        super.onDraw(canvas);

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Uses the current size, which is 0 before layout; onSizeChanged then rebuilds the path
        // with the real dimensions.
        updateClipPath(getWidth(), getHeight());
    }
}
