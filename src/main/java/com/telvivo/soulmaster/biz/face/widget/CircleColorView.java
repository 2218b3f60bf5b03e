/*
 * Draws a filled circle in one color at the view's center, sized from the view's smaller side. The
 * color comes from a style attribute and can be changed later through setColor, which repaints the
 * view.
 */
package com.telvivo.soulmaster.biz.face.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telvivo.soulmaster.AppStyleables;

public class CircleColorView extends View {
    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    final Paint paint = new Paint();
    int color;

    float centerX;
    float centerY;
    float radius;

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.CircleColorView);
        //noinspection ResourceType
        color = array.getColor(0, 0xFF883048);

        array.recycle();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // The radius is half of the smaller half-side, which is a quarter of the smaller side: a
        // 100 by 60 view gives a center at 50,30 and a radius of 15.
        radius = centerX < centerY ? centerX / 2f : centerY / 2f;
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public void setColor(int color) {
        this.color = color;
        // onDraw reads only the paint, so the paint color has to change too; invalidate schedules
        // the redraw.
        paint.setColor(color);
        invalidate();
    }
}
