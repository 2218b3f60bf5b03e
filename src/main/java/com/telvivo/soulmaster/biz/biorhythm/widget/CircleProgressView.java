/*
 * Text view that draws a circular track around its centered text and an arc for a progress in [0,
 * 1]. Colors, widths and the initial progress come from styled attributes, with built-in defaults.
 * setProgress takes the absolute value of signed input.
 */
package com.telvivo.soulmaster.biz.biorhythm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.telvivo.soulmaster.AppStyleables;

public class CircleProgressView extends AppCompatTextView {

  private float radius;
  private Paint paint;
  private float centerX;
  private float centerY;
  private int trackColor;
  private int arcColor;
  private float trackWidth;
  private float progress; // [0,1]
  private float arcWidth;

  private RectF arcBounds = new RectF();

  public CircleProgressView(Context context) {
    this(context, null);
  }

  public CircleProgressView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  private void init(Context context, AttributeSet set, int defStyle) {
    setGravity(Gravity.CENTER);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    float density = getResources().getDisplayMetrics().density;
    // Attributes are read by index: 0 track color, 1 track width, 2 progress, 3 arc color, 4 arc
    // width.
    final TypedArray a = context.obtainStyledAttributes(set, AppStyleables.Styleable.CircleProgressView);
    if (a != null) {
      trackColor = a.getColor(0, 0x4DFFF6E2);
      trackWidth = a.getDimension(1, 2 * density);
      arcColor = a.getColor(3, 0xff12c8ff);
      arcWidth = a.getDimension(4, 3 * density);
      progress = a.getFloat(2, .5f);
      a.recycle();
    } else {
      trackColor = 0x4DFFF6E2;
      trackWidth = 2 * density;
      arcColor = 0xff12c8ff;
      arcWidth = 3 * density;
      progress = .5f;
    }
    // Clamps a styled progress of 1.5 to 1 and one of -0.2 to 0.
    if (progress > 1) {
      progress = 1;
    } else if (progress < 0) {
      progress = 0;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    centerX = getWidth() / 2f;
    centerY = getHeight() / 2f;
    radius = centerX < centerY ? centerX : centerY;

    paint.setColor(trackColor);
    paint.setStrokeWidth(trackWidth);
    canvas.drawCircle(centerX, centerY, radius - trackWidth, paint);

    paint.setColor(arcColor);
    paint.setStrokeWidth(arcWidth);
    // The sweep always ends at 270°, the top of the circle. Progress 0.25 starts at 180°, the
    // left, and sweeps 90° clockwise to the top, so the filled arc grows counterclockwise from 12
    // o'clock.
    canvas.drawArc(arcBounds, 270 - progress * 360, progress * 360, false, paint);
  }


  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    int s = w < h ? w : h;
    // The arc box is the largest centered square, inset by the track width on each side: for a 100
    // × 80 view with a 2 px track it is 76 px square, offset to (12, 2).
    arcBounds.set(0, 0, s - trackWidth * 2, s - trackWidth * 2);
    arcBounds.offset((w - arcBounds.width()) / 2, (h - arcBounds.height()) / 2);
  }

  public void setProgress(float p) {
    // -0.4 becomes 0.4 and 1.3 becomes 1, so only the magnitude is drawn.
    progress = p < 0 ? -p : p;
    progress = progress > 1 ? 1 : progress;
  }
}
