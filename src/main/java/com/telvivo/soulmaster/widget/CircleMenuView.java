/*
 * Draws a rotatable dial of bitmap items spaced evenly around a circle and tracks which item sits
 * at the indicator angle. Touch events go to a GestureDetector whose listener changes rotation
 * directly. computeScroll carries flings on from the Scroller, and when a drag or fling ends,
 * snapToItem animates rotation to the nearest multiple of 360/n degrees. After each snap animation
 * finishes, the item at the indicator is reported to the change listener. Centre and radius are
 * set in onDraw, so getItemAt relies on an earlier draw.
 */
package com.telvivo.soulmaster.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形菜单
 */
public class CircleMenuView extends View {

    OnItemClickListener itemClickListener;
    private ValueAnimator animator;
    private GestureDetector gestureDetector;
    private OnItemChangedListener itemChangedListener;
    private MenuItem2 lastReportedItem;
    Scroller scroller;

    /**
     * Unbounded and in degrees; it can pass 360 or go negative, so every reader reduces it with %.
     */
    float rotation; // 控件旋转角度
    /**
     * Scratch buffer for computeOffset results, shared by onDraw and getItemAt.
     */
    float[] positionXY = new float[2];
    /**
     * Angle in degrees, in computeOffset's y-up convention, where the selected item is drawn and
     * hit-tested.
     */
    private float indicatorDegree;
    /**
     * Side in pixels of each item's square; it also sets how far the circle is inset from the view
     * edge.
     */
    private float selectedItemSize;

    float startRotation;
    ArrayList<MenuItem2> menuItems;

    /**
     * Used only to scale drag distance into angle.
     */
    private int viewSize;
    Rect bitmapRect;
    RectF targetRect;
    Bitmap currentBitmap;
    float centerX, centerY;
    private float radius;

    ///////////////////////////////////////////////////////////////////////////
    // flinging 相关
    float lastScrollX;
    /**
     * Set from a fling's start until computeScroll sees the scroller finish; while it is set,
     * lifting the finger does not snap.
     */
    boolean flinging;
    // 1：正方向滑动，2：反方向滑动
    @FlingDirection
    int flingDirection;
    ///////////////////////////////////////////////////////////////////////////
    private Paint circlePaint;
    private Path circlePath;

    private @interface FlingDirection {
    }

    public interface OnItemClickListener {
        void onItemClick(MenuItem2 item);
    }

    public interface OnItemChangedListener {
        void onItemChanged(MenuItem2 oldItem, MenuItem2 newItem);
    }


    /**
     * Each item needs a non-null bitmap, since onDraw reads its size.
     */
    public static class MenuItem2 {
        public Bitmap bitmap;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean consume = gestureDetector.onTouchEvent(event);
        // 抬起手指的时候监测是否需要规范化转盘的角度
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!flinging) {
                snapToItem();
            }
        }
        return consume;
    }

    /**
     * 获取当前所在的 MenuItem
     *
     * @return MenuItem
     */
    @Nullable
    private MenuItem2 getCurrIndicatorItem() {
        if (menuItems.size() <= 0) {
            return null;
        }
        // Example with 4 items: degree is 90. Rotation -100 gives remain -100, shifted to 260,
        // which is slot 2. Rotation 0 gives remain 360 and slot 4, and the final modulo wraps that
        // to item 0.
        float degree = 360.0f / menuItems.size();
        // 是否是逆时针旋转
        float remain = rotation % 360;
        // Shifts remain into (0, 360] so the slot index is never negative.
        if (!(remain > 0)) {
            remain += 360;
        }
        // Item k is drawn at indicatorDegree when rotation equals k * degree, so after a snap this
        // slot is the item shown at the indicator.
        int count = (int) (remain / degree);
        return menuItems.get(count % menuItems.size());
    }


    public CircleMenuView(Context context) {
        this(context, null);
    }

    public CircleMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        menuItems = new ArrayList<>();
        // One animator is reused by every snap; animateToAngle swaps its listeners each time.
        animator = ValueAnimator.ofFloat(0, 1);
        gestureDetector = new GestureDetector(context, new CircleMenuGestureListener(this));
        // Set once from the screen width, not from the measured size.
        viewSize = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePath = new Path();
        bitmapRect = new Rect();
        targetRect = new RectF();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // A positive fling velocity raises rotation, which matches a rightward drag in
            // onScroll.
            rotation += distanceToAngle(scroller.getCurrX() - lastScrollX);
            lastScrollX = scroller.getCurrX();
            postInvalidate();
        } else if (scroller.isFinished() && flinging) {
            // Clearing the flag first makes the snap run once per fling.
            flinging = false;
            snapToItem();
        }
    }

    public List<MenuItem2> getMenuItems() {
        return menuItems;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2.0f;
        centerY = getHeight() / 2.0f;
        // The inset of half an item keeps icons centred on the circle inside the square view.
        radius = centerX - (selectedItemSize / 2.0f);

        // 画圆形底盘
        circlePath.reset();
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
        circlePaint.setColor(0x7CD8C9B5);
        canvas.drawPath(circlePath, circlePaint);
        ///////////////////////////////////////////////////////////////////////////
        // 画转盘底图
        ///////////////////////////////////////////////////////////////////////////

        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem2 menuItem = menuItems.get(i);
            currentBitmap = menuItem.bitmap;
            int item = (i);

            // Item i sits i/n of a turn past indicatorDegree, moved back by rotation. Example: 4
            // items, indicatorDegree 90, rotation 90 puts item 1 at 90, the indicator.
            float degree = item / (float) menuItems.size() * 360.0f + indicatorDegree - rotation;
            computeOffset(radius, degree, positionXY);
            positionXY[1] *= -1; // y 轴方向是反的，手动取反

            circlePaint.setColor(Color.WHITE);


            ///////////////////////////////////////////////////////////////////////////
            // 画 icon
            ///////////////////////////////////////////////////////////////////////////
            bitmapRect.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
            // The bitmap is scaled into a selectedItemSize square centred on the computed point.
            targetRect.set(0, 0, selectedItemSize, selectedItemSize);
            targetRect.offsetTo(centerX + positionXY[0] - selectedItemSize / 2.0f, centerY + positionXY[1] - selectedItemSize / 2.0f);
            canvas.drawBitmap(
                    currentBitmap, bitmapRect, targetRect, circlePaint
            );
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        // Only the width spec is read; the view is forced square at that width, or at 80% of the
        // screen width when unconstrained.
        if (specMode == MeasureSpec.UNSPECIFIED) {
            specSize = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        }

        int measureSpec = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.EXACTLY);

        super.onMeasure(measureSpec, height);
    }

    public void setIndicatorDegree(float degree) {
        indicatorDegree = degree;
    }

    public void setMenuItemList(List<MenuItem2> items) {
        // Items are copied into the view's own list, so a null argument leaves the list empty.
        menuItems.clear();
        if (items != null) {
            menuItems.addAll(items);
        }
        // Resets the baseline so the next change report compares against the item now at the
        // indicator; no redraw is requested here.
        lastReportedItem = getCurrIndicatorItem();
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        itemChangedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 设置盘面上 item 大小
     *
     * @param size item 大小
     */
    public void setSelectedMenuItemSize(float size) {
        selectedItemSize = size;
    }

    /**
     * angle is a change relative to the current rotation. Removing the old listeners before
     * adding new ones keeps two update listeners from writing rotation at once.
     */
    private void animateToAngle(float angle) {
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        // The start angle is captured once, so each frame sets rotation from curAngle instead of
        // adding per-frame steps.
        float curAngle = rotation;
        animator.setDuration(200L);
        animator.addUpdateListener(animation -> {
            rotation = curAngle + angle * animation.getAnimatedFraction();
            postInvalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after every finished snap, even when the item is unchanged; with no earlier
                // report, the old and new item are the same.
                MenuItem2 item = getCurrIndicatorItem();
                MenuItem2 oldItem = lastReportedItem != null ? lastReportedItem : item;
                if (item != null) {
                    lastReportedItem = item;
                }
                if (itemChangedListener != null && item != null) {
                    itemChangedListener.onItemChanged(oldItem, item);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * desc: 转盘根据移动距离调整到准确的选中项上
     */
    private void snapToItem() {
        if (menuItems.size() <= 0) {
            return;
        }

        float angle;
        float degree = 360.0f / menuItems.size();
        // Java's % keeps the sign of rotation, so remain lies in (-degree, degree) and each sign
        // needs its own branch. Example with degree 60: rotation 100 gives remain 40 and angle 20,
        // landing at 120. Rotation 70 gives angle -10, landing at 60. Rotation -100 gives remain
        // -40 and angle -20, landing at -120.
        float remain = rotation % degree;
        // 是否是逆时针旋转
        if (remain > 0) {
            if (remain > degree / 2.0f) {    // 转过了一半，再逆时针旋转一点，转到选中项上
                angle = degree - remain;
            } else {    // 顺时针旋转一点，转到选中项上
                angle = -remain;
            }
        } else {
            if (remain < -degree / 2.0f) {
                angle = -(degree + remain);
            } else {
                angle = -remain;
            }
        }
        // Each branch moves rotation to the nearest multiple of degree.
        animateToAngle(angle);
    }

    /**
     * desc: 将转盘的移动距离转换为旋转角度
     *
     * @param distance 转盘的移动距离
     * @return float 旋转角度
     */
    final float distanceToAngle(float distance) {
        if (menuItems.size() <= 0) {
            return distance / 10;   // 放缩 10 倍
        }
        // Dragging 60% of viewSize turns the dial by one item slot; for example, 6 items and
        // viewSize 800 give 60 / 480 = 0.125 degrees per pixel.
        float maxAngle = 360f / menuItems.size() / (viewSize * 0.6f);
        return maxAngle * distance;
    }

    final void stopScroll() {
        // Removing the update listeners keeps a cancelled snap from writing rotation; the next
        // animateToAngle adds new ones.
        if (animator.isRunning()) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * desc: 判断点击事件发生在 menu 上位置，没有点击在 item 上时，返回 null。
     *
     * @param x 点击事件的横座标
     * @param y 点击事件的纵座标
     * @return MenuItem item 或 null
     */
    final MenuItem2 getItemAt(float x, float y) {
        if (menuItems.size() <= 0) {
            return null;
        }
        RectF selectedItemRect = new RectF();
        // 判断选中的是哪个按钮
        computeOffset(radius, indicatorDegree, positionXY);
        positionXY[1] *= -1;
        selectedItemRect.set(0, 0, selectedItemSize, selectedItemSize);
        selectedItemRect.offsetTo(
                (int) (centerX + positionXY[0] - selectedItemSize / 2.0f),
                (int) (centerY + positionXY[1] - selectedItemSize / 2.0f)
        );
        // Tap coordinates are cut to int before the containment test.
        if (selectedItemRect.contains((int) x, (int) y)) {
            return getCurrIndicatorItem();
        }
        return null;
    }

    /**
     * 根据半径和 degrees 角度，求出 degrees 角度下相对原点的坐标偏移
     *
     * @param radius  半径
     * @param degrees 角度
     * @param offset  原点的位置偏移
     */
    public static void computeOffset(float radius, float degrees, float[] offset) {
        float remain = degrees % 360;
        // offset 默认值
        offset[0] = offset[1] = 0;
        // Exact axis angles skip cos and sin, whose results carry rounding error, since cos of 90
        // degrees is not exactly 0. Negative angles keep their sign under %, so -90 takes the trig
        // branch, which still gives (0, -radius).
        if ((remain == 0) || (remain == 180)) {
            offset[0] = remain == 0 ? radius : -radius;
        } else if ((remain == 90) || (remain == 270)) {
            offset[1] = (remain == 270) ? -radius : radius;
        } else {
            // Uses y-up orientation: 90 degrees gives (0, radius), which callers flip so the point
            // lies above the centre.
            offset[0] = (float) (radius * Math.cos(degrees * Math.PI / 180));
            offset[1] = (float) (radius * Math.sin(degrees * Math.PI / 180));
        }
    }
}
