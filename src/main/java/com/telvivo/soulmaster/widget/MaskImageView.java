/*
 * Draws the image as usual, then paints an optional mask drawable stretched over the whole view
 * with alpha maskAlpha * 255. The alpha is applied again on every draw, so until setMaskAlpha is
 * called the mask is fully transparent.
 */
package com.telvivo.soulmaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * desc: 具有遮罩样式的图片
 */
public class MaskImageView extends AppCompatImageView {
    private Drawable maskDrawable;
    private float maskAlpha;

    protected MaskImageView() {
        super(null);
    }

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskDrawable != null) {
            // Example: maskAlpha 0.5 gives an alpha of 127 after the int cast.
            maskDrawable.setAlpha((int) (maskAlpha * 255));
            int w = getWidth();
            int h = getHeight();
            maskDrawable.setBounds(0, 0, w, h);
            maskDrawable.draw(canvas);
        }
    }

    /**
     * 设置遮罩的透明度
     */
    public void setMaskAlpha(float alpha) {
        // The check uses the raw argument, so an out-of-range value is clamped and stored even
        // when it clamps to the current alpha.
        if (maskAlpha == alpha) {
            return;
        }

        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }

        maskAlpha = alpha;

        if (maskDrawable != null) {
            maskDrawable.setAlpha((int) (maskAlpha * 255));
        }

        postInvalidate();
    }

    /**
     * 设置遮罩的 Drawable
     */
    public void setMaskDrawable(Drawable maskDrawable) {
        // onDraw sets the new drawable's alpha and bounds, so only a redraw is needed here.
        this.maskDrawable = maskDrawable;
        postInvalidate();
    }

    /**
     * 设置遮罩的资源Id
     */
    public void setMaskDrawableResource(@DrawableRes int resId) {
        maskDrawable = getResources().getDrawable(resId);
        postInvalidate();
    }
}
