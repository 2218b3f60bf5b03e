/*
 * Draws a fixed row of five stars for a fractional rating, centred in the view, and does not
 * handle touch. Stars up to the whole part of the rating use the full drawable. The next star
 * draws the empty drawable and then the full one, clipped to the fractional width, and the rest
 * are empty. Size and spacing come from XML with density-scaled defaults, and onMeasure sizes the
 * view to fit the five stars exactly.
 */
package com.telvivo.soulmaster.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telvivo.soulmaster.AppStyleables;
import com.telvivo.soulmaster.R;

public class StaticRatingBar extends View {
    int saveCount;
    private float starSize;
    private float starSpacing;
    float starX;
    float starY;

    private Drawable starEmpty; // 空星
    private Drawable starFull;  // 满星
    private float rating;       // 分数
    float clipWidth;    // 绘制满星的剪切区域宽度
    /**
     * 存储 canvas.clipRect() 之前的剪切区域
     */
    int clipSaveCount;

    public StaticRatingBar(Context context) {
        this(context, null);
    }

    public StaticRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Paint();
        initAttributes(context, attrs, defStyleAttr);
    }

    public float getRating() {
        return this.rating;
    }


    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The defaults are 15dp stars and 2dp gaps, converted to pixels with the screen density.
        float defStarSize = 15f * displayMetrics.density;
        float defStarSpacing = 2f * displayMetrics.density;

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.StaticRatingBar);
        // Attributes are read by fixed index within the styleable.
        starSize = a.getDimension(1, defStarSize);
        starSpacing = a.getDimension(0, defStarSpacing);
        starEmpty = a.getDrawable(2);
        starFull = a.getDrawable(3);
        rating = a.getFloat(4, 0);
        if (starEmpty == null) {
            starEmpty = ContextCompat.getDrawable(context, R.drawable.ratingbar_star_empty);
        }
        if (starEmpty != null) {
            // Bounds are set once to a starSize square at the origin; onDraw moves the canvas to
            // each star instead of moving the drawable.
            starEmpty.setBounds(0, 0, (int) starSize, (int) starSize);
        }
        if (starFull == null) {
            starFull = ContextCompat.getDrawable(context, R.drawable.ratingbar_star_full);
        }

        if (starFull != null) {
            starFull.setBounds(0, 0, (int) starSize, (int) starSize);
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < 5; i++) {
            saveCount = canvas.save();
            // Example with starSize 15 and spacing 2 in an 83 px wide view: the row is 83 wide, so
            // star 2 starts at 0 + 30 + 4 = 34.
            starX = (getWidth() - (starSize * 5 + starSpacing * 4)) / 2 + i * starSize + i * starSpacing;
            starY = (getHeight() - starSize) / 2f;
            canvas.translate(starX, starY);
            // A star is full when rating is at least i + 1 and partial when rating is above i.
            // Example, rating 3.4 with starSize 15: stars 0 to 2 are full, star 3 gets clipWidth
            // 15 * 0.4 = 6, and star 4 is empty. Ratings above 5 fill every star; ratings of 0 or
            // below leave all of them empty.
            if ((rating - 1.0f) >= i) {
                if (starFull != null) {
                    starFull.draw(canvas);
                }
            } else if (((rating - 1.0f) > (i - 1))) {
                clipWidth = starSize * (rating - 1.0f - (i - 1));
                if (starEmpty != null) {
                    starEmpty.draw(canvas);
                }

                // This extra save lets the clip be undone on its own, so it does not narrow
                // anything drawn later.
                clipSaveCount = canvas.save();
                canvas.clipRect(0, 0, clipWidth, starSize);
                if (starFull != null) {
                    starFull.draw(canvas);
                }
                canvas.restoreToCount(clipSaveCount);
            } else {
                if (starEmpty != null) {
                    starEmpty.draw(canvas);
                }
            }
            // Undoes this star's translate, so the next star's position is measured from the view
            // origin.
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent specs are ignored; adding 0.5 before the int cast rounds to the nearest pixel, so
        // 15 and 2 give 83.5, which is 83 wide and 15 high.
        double width = (starSize * 5 + starSpacing * 4 + 0.5);
        double height = (starSize + 0.5);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRating(float rating) {
        // Stored as given, without clamping.
        this.rating = rating;
        invalidate();
    }
}
