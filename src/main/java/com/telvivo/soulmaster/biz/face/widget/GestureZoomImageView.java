/*
 * Displays an image that the user can pan with one finger and rotate and pinch-zoom with two, by
 * editing an image Matrix under the MATRIX scale type. When the view gets its size, the drawable
 * is scaled to cover the view and centered on the axis that overflows. Each touch gesture starts
 * from the matrix currently displayed, and each move rebuilds the transform from a snapshot taken
 * at the start of the current gesture stage. Images set by resource id or URI are first decoded in
 * two passes, bounds and then pixels, at a sample size chosen from the screen size.
 */
package com.telvivo.soulmaster.biz.face.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

public class GestureZoomImageView extends AppCompatImageView {

    private static final String TAG = GestureZoomImageView.class.getName();

    private enum Mode {
        None, Translate, Zoom, Rotate
    }

    /**
     * Gesture stage: Translate on first touch and when one of two fingers lifts, Zoom once a
     * second finger lands more than 10 px away, and None on the final lift.
     */
    private Mode mode = Mode.None;
    private int viewWidth, viewHeight;
    /**
     * matrix is the working transform written to the view, and startMatrix is its snapshot at the
     * start of a stage; every move starts again from that snapshot, so changes do not pile up
     * across events.
     */
    Matrix matrix = new Matrix();
    Matrix startMatrix = new Matrix();
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spacing and angle recorded when the second finger lands; the Zoom branch divides by
     * oldDist and subtracts the current angle from startAngle.
     */
    float oldDist = 1f;
    double startAngle = 0;

    public GestureZoomImageView(Context context) {
        this(context, null);
    }

    public GestureZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GestureZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void centerImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // Cover scaling: the larger ratio makes the image fill both axes. Example: a 1080x1920
        // view and a 540x540 drawable give ratios 2 and about 3.56, so the scale is 3.56, dy is 0,
        // and dx = 540 - 960 = -420, which shifts the too-wide image left to center it.
        float widthScale = viewWidth / (float) drawableWidth;
        float heightScale = viewHeight / (float) drawableHeight;
        float maxScale =  Math.max(widthScale, heightScale);

        // Only the axis that did not set the scale overflows the view, so only that axis is
        // offset, by half its overflow.
        float dx = widthScale == maxScale ? 0 : viewWidth / 2f - drawableWidth * maxScale / 2;
        float dy = heightScale == maxScale ? 0 : viewHeight / 2f - drawableHeight * maxScale / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(maxScale, maxScale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        invalidate();
    }

    /**
     * spacing and getRotationAngle read pointer indices 0 and 1, so they are only called while two
     * pointers are down: at a pointer-down event, or in Zoom mode, which pointer-up leaves.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private double getRotationAngle(MotionEvent event) {
        float deltaX = (event.getX(1) - event.getX(0));
        float deltaY = (event.getY(1) - event.getY(0));
        // With x passed first, this is a quarter turn minus the usual atan2(dy, dx) angle, up to
        // whole turns, so startAngle - endAngle in the Zoom branch equals the usual end angle
        // minus the start angle.
        double radians = Math.atan2(deltaX, deltaY);
        return radians;
    }

    private void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void init(AttributeSet attrs) {
        setScaleType(ScaleType.MATRIX);
        setClickable(true);
        // Field initializers run before this constructor body, so gestureListener is already set
        // when the detector is built.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    // 处理 uri
    private void resolveUri(Uri uri, BitmapFactory.Options options) {
        // Bounds pass for decodeUri: with inJustDecodeBounds set, decodeStream fills outWidth and
        // outHeight without pixels. Only content and file schemes are opened; for any other
        // scheme, or if opening fails, the options keep their initial sizes.
        if (uri == null)
            return;
        String scheme = uri.getScheme();
        InputStream is = null;
        if ("content".equals(scheme) || "file".equals(scheme)) {
            try {
                is = getContext().getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                String msg = "Unable to open content: " + uri;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException ignored) {
                        String msg = "Unable to close content: " + uri;
                    }
                }
            }
        } else if ("android.resource".equals(scheme)) {
            final String msg = "Unable to close content: " + uri;

        } else {
            final String msg = "Unable to close content: " + uri;
        }
    }

    /**
     * Pixel pass for decodeUri, opening the URI again because the bounds pass consumed its stream;
     * returns null for a null URI, a scheme other than content or file, or a failed open or
     * decode.
     */
    private Bitmap resolveUriForBitmap(Uri uri, BitmapFactory.Options options) {
        if (uri == null)
            return null;
        Bitmap bitmap = null;
        String scheme = uri.getScheme();
        InputStream is = null;
        if ("content".equals(scheme) || "file".equals(scheme)) {
            try {
                is = getContext().getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                String msg = "Unable to open content: " + uri;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException ignored) {
                        String msg = "Unable to close content: " + uri;
                    }
                }
            }
        } else if ("android.resource".equals(scheme)) {
            String msg = "Unable to close content: " + uri;
        } else {
            String msg = "Unable to close content: " + uri;
        }
        return bitmap;
    }

    //  压缩显示图像
    public Bitmap decodeResource(int resId, int reqWidth, int reqHeight) {
        // The first pass reads only the resource's dimensions, so the sample size is chosen before
        // any pixels are allocated.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, opts);
        int picWidth = opts.outWidth;
        int picHeight = opts.outHeight;
        int sampleSize = 1;
        int maxSize = Integer.MAX_VALUE;
        // Raises the sample size by one while a side divided by it is still over 1.4 times its
        // requested size, width checked first. Example: 4000x3000 against 1080x1920: 4000/2 = 2000
        // exceeds 1512, so the size becomes 3; 1333 does not exceed 1512, and 1000 is under 1920,
        // so it stays 3. Non-positive sizes from a failed bounds pass stop the loop at 1.
        for (int i = 0; i < maxSize; i++) {
            if (picWidth / sampleSize > reqWidth && ((float) picWidth / sampleSize >  reqWidth * 1.4)) {
                sampleSize++;
            }
            else if (picHeight / sampleSize > reqHeight && ((float) picHeight / sampleSize > reqHeight * 1.4)) {
                sampleSize++;
            }
            else {
                break;
            }
        }
        // The decoder may round inSampleSize down to a power of two, so the result can be larger
        // than estimated. RGB_565 stores two bytes per pixel and no alpha.
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap returnBit = null;
        // Catching Throwable turns decode errors, including running out of memory, into a null
        // result.
        try {
            returnBit = BitmapFactory.decodeResource(getResources(), resId, opts);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return returnBit;
    }


    public Bitmap decodeUri(Uri uri, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        resolveUri(uri, opts);
        int picWidth = opts.outWidth;
        int picHeight = opts.outHeight;
        int sampleSize = 1;
        int maxSize = Integer.MAX_VALUE;
        for (int i = 0; i < maxSize; i++) {
            if (picWidth / sampleSize > reqWidth && ((float) picWidth / sampleSize >  reqWidth * 1.4)) {
                sampleSize++;
            }
            else if (picHeight / sampleSize > reqHeight && ((float) picHeight / sampleSize > reqHeight * 1.4)) {
                sampleSize++;
            }
            else {
                break;
            }
        }
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap returnBit = null;
        try {
            returnBit = resolveUriForBitmap(uri, opts);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return returnBit;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // centerImage reads the stored size. Re-centering happens only here, so an image set after
        // layout keeps the current matrix until the size changes.
        viewWidth = w;
        viewHeight = h;
        centerImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes the touch, so the event does not reach views beneath it.
        if (!isEnabled()) {
            return true;
        }

        // The detector sees each event first. Its listener keeps the default false results, so in
        // practice events fall through to the handling below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = Mode.Translate;
                // Starting from the displayed matrix keeps the image where centerImage or the
                // previous gesture left it.
                matrix.set(getImageMatrix());
                startMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
                mode = Mode.None;
                performClick();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mode = Mode.Translate;
                // Translate moves read getX(), which is pointer index 0. When two fingers were
                // down, the remaining one becomes index 0 once the other lifts, so without
                // re-basing here the image would jump by the distance between the fingers.
                startMatrix.set(matrix);
                // continue translating with the pointer that stays down
                if (event.getActionIndex() == 0) {
                    startPoint.set(event.getX(1), event.getY(1));
                } else {
                    startPoint.set(event.getX(0), event.getY(0));
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                startAngle = getRotationAngle(event);

                // Below 10 px the later newDist / oldDist ratio would turn tiny finger movements
                // into large scale jumps, so the mode stays as it was and only the angle is
                // updated.
                if (oldDist > 10f) {
                    mode = Mode.Zoom;
                    startMatrix.set(matrix);
                    setMidPoint(midPoint, event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.Translate) {
                    // Offset from the touch-down point is applied to the snapshot, so the image
                    // tracks the finger exactly rather than summing deltas from each event.
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.set(startMatrix);
                    matrix.postTranslate(dx, dy);
                } else if (mode == Mode.Zoom) {
                    double endAngle = getRotationAngle(event);
                    // Rotation since the second finger landed, converted to degrees for
                    // postRotate; 0.5 rad gives about 28.6 degrees. It pivots on the current
                    // midpoint, while scaling below pivots on the midpoint stored when the finger
                    // landed.
                    double rotate = startAngle - endAngle;

                    PointF pf = new PointF();
                    setMidPoint(pf, event);
                    matrix.set(startMatrix);
                    matrix.postRotate((float) (rotate * 180.0f / Math.PI), pf.x, pf.y);

                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // Scale is relative to the starting spacing, not to the previous move:
                        // fingers 100 px apart at pointer-down and 150 px now give 1.5, however
                        // many moves came between.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                setImageMatrix(matrix);
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Reached from each ACTION_UP that gets to the switch, including the end of drags, and
        // always reports the click as handled.
        super.performClick();
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
            };

    private GestureDetector gestureDetector = null;

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // The display size is the target for the sampled decode, so large resources are reduced to
        // about screen resolution before being shown.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int winWidth = dm.widthPixels;
        int winHeight = dm.heightPixels;
        super.setImageBitmap(decodeResource(resId, winWidth, winHeight));
    }

    @Override
    public void setImageURI(Uri uri) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int winWidth = dm.widthPixels;
        int winHeight = dm.heightPixels;
        // A URI that cannot be decoded passes null on to setImageBitmap.
        super.setImageBitmap(decodeUri(uri, winWidth, winHeight));
    }
}
