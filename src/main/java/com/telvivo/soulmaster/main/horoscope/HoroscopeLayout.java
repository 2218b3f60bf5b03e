/*
 * Places adapter item views evenly on a ring around an optional centre view and indicator point,
 * and lets the user turn the ring by dragging, flinging or picking an item. dispatchTouchEvent
 * turns finger motion into degrees for rotateBy, which only changes the shared angle and requests
 * layout; onLayout then positions, rotates, fades and scales each item from that angle. After
 * release, FlingRunnable decays the motion, and snapToItem or selectItem animate onto an exact
 * item. Only when dragging, flinging and animating are all false does onLayout call
 * updateSelection, which records the item at the indicator and notifies the adapter.
 */
package com.telvivo.soulmaster.main.horoscope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.telvivo.soulmaster.AppStyleables;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.main.horoscope.adapter.BaseListAdapter;

public class HoroscopeLayout extends ViewGroup {
    /**
     * 中心view大小与直径的比例
     */
    private float centerRatio = 0.33333334f;
    /**
     * Inset in pixels between the item ring and the outer edge; onLayout subtracts it from the
     * ring radius, while the View padding itself is cleared.
     */
    private float padding;
    /**
     * 中心view的大小
     */
    private int centerSize;

    private BaseListAdapter adapter;

    /**
     * 直径
     */
    private int diameter;
    /**
     * 子view的个数
     */
    private int itemCount;
    /**
     * 每一个子item的大小
     */
    private int itemSize;
    //旋转的角度
    private double angle = 0;

    //小圆点的size
    private int pointSize;
    /**
     * Release speed in degrees per second that must be exceeded to start a fling instead of a
     * snap.
     */
    private int minFlingVelocity = 300;
    /**
     * item之间的夹角
     */
    private double itemAngle = 0;//每个扇形项所占的角度

    private final AdapterDataObserver dataSetObserver = new AdapterDataObserver();
    /**
     * 特殊view的数量
     */
    private int specialChildCount = 0;

    /**
     * Selection index derived from the angle, not a child position; -1 means none. The child at
     * the indicator is (itemCount - index) % itemCount, counted after the special views.
     */
    private int curSelectIndex = -1;
    private boolean disableScroll = false;

    private float horoscopeAlpha = 1.0f;
    private boolean dragging;
    private boolean flinging;
    private boolean animating;
    private float dragDistance;
    private float lastX;
    private float lastY;
    private long touchDownTime;
    private FlingRunnable flingRunnable;
    private ValueAnimator animator;
    private float scaleFactor = 0.14f;

    public HoroscopeLayout(Context context) {
        this(context, null);
    }

    public HoroscopeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoroscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 停止滑动
     */
    private void stopFling() {
        removeCallbacks(flingRunnable);
        flinging = false;
    }

    /**
     * 滑动或者修改选择项之后根据刷新获取当前最新的角度
     */
    private void snapToItem() {
        double offsetAngle = angle % 360;

        if(itemAngle == 0) return;
        int currentItem = (int) Math.round(offsetAngle / itemAngle);

        currentItem = currentItem % (itemCount == 0 ? 1 : itemCount);

        // Rounds to the nearest multiple of itemAngle and animates the rest: with itemAngle 30, an
        // angle of 100 animates by -10 to 90, and 110 by +10 to 120. An angle already on a
        // boundary starts nothing.
        double closestAngle = Math.round(offsetAngle / itemAngle) * itemAngle;
        double difference = closestAngle - offsetAngle;
        if (Math.abs(difference % itemAngle) > 0) {
            animateTo(difference % itemAngle);
        }
    }

    /**
     * 刷新所有的子item
     */
    private void refreshItems() {
        // 只移除普通item，保留中心区域和选择指示点
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View childView = getChildAt(i);
            int id = childView.getId();
            if (id != R.id.id_circle_menu_item_center && id != R.id.id_circle_menu_item_point) {
                removeView(childView);
            }
        }
        // 滑动停止
        stopFling();
        // Motion stops and the ring restarts at angle 0 with no selection, so positions from the
        // old item set never carry over.
        cancelAnimation();
        curSelectIndex = -1;
        angle = 0;
        itemCount = (adapter != null ? adapter.getCount() : 0);
        if (adapter != null) {
            for (int i = 0, count = getCount(); i < count; i++) {
                // Views are built with a null convertView and appended after the centre and point
                // views, which is the order the index arithmetic relies on; a view that already
                // has a parent is not added again.
                View view = adapter.getView(i, null, this);
                if (view.getParent() == null) {
                    addView(view);
                }
            }
        }
        if (itemCount > 0) {
            // Integer division: 12 items give 30 degrees, 7 items give 51.
            itemAngle = 360 / itemCount;
        } else {
            itemAngle = 0;
        }
    }

    /**
     * 确保选择项的缩放和透明度，以及回调onItemSelected
     */
    private void updateSelection() {
        /**
         * 修改最终角度(摆好位置再执行这个逻辑)
         */
        double offsetAngle = angle % 360;
        if(itemAngle == 0 || itemCount == 0) return;
        // With 12 items an angle of 90 gives index 3. Java's % keeps the sign, so a negative angle
        // yields a negative index, which the range check skips.
        int currentSelect = (int) Math.round(offsetAngle / itemAngle) % (itemCount == 0 ? 1 : itemCount);
        if (currentSelect != curSelectIndex && currentSelect >= 0 && currentSelect < itemCount) {
            View curView = getChildAt(getCurSelectItemChildIndex());
            if (curView != null) {
                curView.setAlpha(horoscopeAlpha * 0.5f);
                curView.setScaleX(1f - scaleFactor);
                curView.setScaleY(1f - scaleFactor);
            }
            curSelectIndex = currentSelect;
            View newSelect = getChildAt(getCurSelectItemChildIndex());
            if (newSelect != null) {
                newSelect.setAlpha(1f);
                newSelect.setScaleX(1);
                newSelect.setScaleY(1);
            }
            if (this.adapter != null) {
                // Child k sits at angle + k*itemAngle, which is 0 mod 360 at the indicator when k
                // = (itemCount - index) % itemCount; with 12 items and index 3 that is child 9 (90
                // + 270 = 360). The adapter receives that child, k and the index.
                int visibleItem = (itemCount - curSelectIndex) % itemCount;
                adapter.onItemChildClick(getChildAt(specialChildCount + visibleItem), visibleItem, curSelectIndex);
            }
        }
    }

    /**
     * Skips the special views: with 12 items, two special views and index 3 it returns 9 + 2 = 11,
     * and index 0 returns 2.
     */
    private int getCurSelectItemChildIndex() {
        if (itemCount == 0) return -1;
        return ((itemCount - curSelectIndex) % itemCount) + specialChildCount;
    }


    private int getDefaultWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    }

    /**
     * Rotation is handled before children see the event, so drags that start on item views still
     * turn the ring; with no items or with scrolling disabled, events pass straight through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 没有child view
        if(itemCount <= 0) return super.dispatchTouchEvent(event);
        if (disableScroll) {
            return super.dispatchTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = x;
                lastY = y;
                touchDownTime = System.currentTimeMillis();//up与down手势的时间
                dragDistance = 0;
                // A touch while the ring is still moving only stops it and is consumed, so it
                // never reaches a child.
                if (flinging || animating) {
                    stopFling();
                    cancelAnimation();
                    return true;
                } else {
                    return super.dispatchTouchEvent(event);
                }
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                float touchAngle1 = getTouchAngle(lastX, lastY);
                float touchAngle2 = getTouchAngle(x, y);
                int quadrant = getQuadrant(x, y);
                float diff;
                // getTouchAngle is the asin of the vertical offset, so it cannot tell left from
                // right; the difference is therefore negated on the left half (quadrants 2 and 3).
                // Moving down on the right half turns the ring clockwise, and moving down on the
                // left half turns it counter-clockwise, following the finger.
                if (quadrant == 1 || quadrant == 4) {
                    diff = touchAngle2 - touchAngle1;
                    this.dragDistance += diff;
                } else {
                    diff = touchAngle1 - touchAngle2;
                    this.dragDistance += diff;
                }
                rotateBy(diff);
                lastX = x;
                lastY = y;
                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_UP:
                // Average speed in degrees per second since ACTION_DOWN: 60 degrees in 200 ms
                // gives 300, which does not exceed the default 300 and snaps; 90 degrees in 200 ms
                // gives 450 and flings.
                float v = (dragDistance * 1000) / (System.currentTimeMillis() - this.touchDownTime);//出发该动画(动画惯性)因为是up之后才触发
                if (Math.abs(v) <= this.minFlingVelocity || flinging) {
                    // A real drag consumes the up event so children don't see a click; a tap
                    // without rotation snaps and still passes the up on.
                    if (Math.abs(dragDistance) > 0f) {
                        snapToItem();
                        dragging = false;
                        return true;
                    } else {
                        snapToItem();
                    }
                    dragging = false;
                    return super.dispatchTouchEvent(event);
                } else {
                    flinging = true;
                    flingRunnable = new FlingRunnable(v);
                    post(flingRunnable);//执行动画
                    dragging = false;
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                snapToItem();
                return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Consuming ACTION_DOWN even when no child takes it keeps MOVE and UP events flowing into
     * dispatchTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animating = false;
    }
    /**
     * 获取点击和滑动的象限
     * @param x
     * @param y
     * @return 象限数
     */
    private int getQuadrant(float x, float y) {
        // Screen quadrants with y downward: 1 upper right, 2 upper left, 3 lower left, 4 lower
        // right; points on the centre lines count as the right or lower side.
        int tx = (int) (x - diameter / 2);
        int ty = (int) (y - diameter / 2);
        if (tx >= 0) {
            return ty >= 0 ? 4 : 1;
        }
        return ty >= 0 ? 3 : 2;
    }

    /**
     * 触摸点相对圆心的角度
     */
    private float getTouchAngle(float touchX, float touchY) {
        double y = touchY - diameter / 2.0D;
        // Example: diameter 1000 and point (900, 900) give y 400, a hypot of about 565.7, and 45
        // degrees.
        return (float) (Math.asin(y / Math.hypot(touchX - diameter / 2.0D, y)) * 180.0D / 3.141592653589793D);
    }

    public void setHoroscopeAlpha(float alpha) {
        this.horoscopeAlpha = alpha;
        applyAlpha();
    }

    public float getHoroscopeAlpha() {
        return horoscopeAlpha;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Counts the centre and point views inflated from XML; item children follow them, so this
        // count is the child index of item 0.
        if (findViewById(R.id.id_circle_menu_item_center) != null) {
            specialChildCount++;
        }
        if (findViewById(R.id.id_circle_menu_item_point) != null) {
            specialChildCount++;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFling();
        cancelAnimation();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 直径
        int radius = diameter;
        final int layoutRadius = radius;
        final int childCount = getChildCount();
        int left, top;
        View view;
        int cItemSize = itemSize;
        //将初始状态转化为是以0角度为初始点
        double startAngle = angle %= 360;
        for (int i = 0; i < childCount; i++) {
            view = getChildAt(i);
            if (view.getId() == R.id.id_circle_menu_item_center) {
                view.setRotation((float) angle - 90f);
            } else if (view.getId() == R.id.id_circle_menu_item_point) {
                // 指示点在循环外单独布局
            } else if (view.getVisibility() != GONE) {
                angle %= 360;
                // Item centres lie on a circle of radius tmp: diameter 1000, itemSize 250 and
                // padding 0 give 375, so at angle 0 the item spans x 750 to 1000 and y 375 to 625.
                float tmp = layoutRadius / 2f - cItemSize / 2f - padding;//菜单项所在的圆从圆心到半径距离
                left = layoutRadius / 2 + (int) Math.round(tmp * Math.cos(Math.toRadians(angle)) - 0.5f * cItemSize);
                top = layoutRadius / 2 + (int) Math.round(tmp * Math.sin(Math.toRadians(angle)) - 0.5f * cItemSize);
                view.setPivotX(cItemSize / 2);
                view.setPivotY(cItemSize / 2);
                view.setRotation((float) angle - 90f);
                if (i == getCurSelectItemChildIndex()) {
                    view.setAlpha(1f);
                } else {
                    view.setAlpha(horoscopeAlpha * 0.5f);
                }
                //根据角度差调整选择项放大倍数
                double effectAngle = (360 - startAngle) % 360;
                // effectAngle is the item offset now at the indicator: startAngle 75 and itemAngle
                // 30 give 285, so child 9 (270) is 15 degrees off and scales to 0.93, while child
                // 8 is 45 off and clamps to 0.86.
                double distance = Math.abs(effectAngle - (i - specialChildCount) * itemAngle);
                //将角度差归一到0~1, 这样的scale取值为0.86~1.0
                double ratio = Math.min(distance / itemAngle, 1.0);
                view.setScaleX((float) (1 - scaleFactor * ratio));
                view.setScaleY((float) (1 - scaleFactor * ratio));
                view.layout(left, top, left + cItemSize, top + cItemSize);
                angle += itemAngle;
            }
        }

        String msg = "mStartAngle：" + angle;
        // 中心按钮
        View cView = findViewById(R.id.id_circle_menu_item_center);
        if (cView != null) {
            cView.setOnClickListener(v -> {
                if (adapter != null) {
                    adapter.onViewClick(v);
                }
            });
            final int cl = layoutRadius / 2 - centerSize / 2;
            final int cr = cl + centerSize;
            cView.setAlpha(horoscopeAlpha);
            cView.layout(cl, cl, cr, cr);
        }
        //绘制圆点
        View pointView = findViewById(R.id.id_circle_menu_item_point);
        if (pointView != null) {
            // The point sits just right of the centre view, at layout angle 0, where the selected
            // item rests.
            final int pl = layoutRadius / 2 + centerSize / 2;
            final int pt = layoutRadius / 2 - pointSize / 2;
            pointView.setRotation(-90f);
            pointView.setPivotX(pointSize / 2);
            pointView.setPivotY(pointSize / 2);
            pointView.setAlpha(horoscopeAlpha);
            pointView.layout(pl, pt, pl + pointSize, pt + pointSize);
        }

        // Selection is recomputed only once motion stops, so the adapter hears about the resting
        // item, not each one passed.
        if (!dragging && !animating && !flinging) {
            updateSelection();
        }
    }

    /**
     * Oscillates around 1 with a swing damped by 2^(-10·input); period sets the wave length in
     * input units.
     */
    public class ElasticOutInterpolator implements Interpolator {
        private float period;

        @Override
        public float getInterpolation(float input) {
            return (float) (Math.pow(2, -10 * input) * Math.sin(2 * Math.PI * (input - period / 4) / period) + 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width;
        int height;
        // Exact specs give a square of the smaller side. Otherwise the suggested minimum is used,
        // or the display's shorter side when that is 0, and the spec sizes are ignored.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            width = height = Math.min(widthSize, heightSize);// 确定时获取较小的
        } else {
            width = getSuggestedMinimumWidth();
            width = width == 0 ? getDefaultWidth() : width;
            height = getSuggestedMinimumHeight();
            height = height == 0 ? getDefaultWidth() : height;
        }
        setMeasuredDimension(width, height);

        diameter = Math.max(getMeasuredWidth(), getMeasuredHeight());
        // 最外圈布局放置按钮的宽度,默认为直径的1/4
        int childCount = getChildCount();
        int iSize = itemSize;
        // Unset item and centre sizes default to a quarter and a third of the diameter (250 and
        // 333 for 1000) and are stored back, so later passes keep them even if the diameter
        // changes.
        iSize = iSize <= 0 ? (int) (diameter * 0.25f) : iSize;
        // 中心按钮控件的大小
        int cSize = centerSize;
        cSize = cSize <= 0 ? (int) (diameter * centerRatio) : cSize;
        // 选择指示点大小
        int pSize = pointSize;
        centerSize = cSize;
        itemSize = iSize;
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            int makeMeasureSpec = -1;
            if (childView.getId() == R.id.id_circle_menu_item_center) {
                makeMeasureSpec = MeasureSpec.makeMeasureSpec(centerSize, MeasureSpec.EXACTLY);
            } else if (childView.getId() == R.id.id_circle_menu_item_point) {
                makeMeasureSpec = MeasureSpec.makeMeasureSpec(pSize, MeasureSpec.EXACTLY);
            } else {
                makeMeasureSpec = MeasureSpec.makeMeasureSpec(iSize, MeasureSpec.EXACTLY);
            }
            childView.measure(makeMeasureSpec, makeMeasureSpec);
        }

    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        // Clears View padding in favour of the padding field, and turns the whole view 90 degrees
        // clockwise, so layout angle 0 on the right shows at the bottom.
        setPadding(0, 0, 0, 0);
        setRotation(90);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.horoscopeView);
            try {
                // 按horoscopeView属性的下标读取
                padding = a.getDimensionPixelSize(0, 0);
                centerSize = a.getDimensionPixelOffset(1, 0);
                itemSize = a.getDimensionPixelOffset(3, 0);
                pointSize = a.getDimensionPixelOffset(4, 0);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * 设置触发滑动的最小速度值
     */
    public void setFlingableValue(int minFlingVelocity) {
        this.minFlingVelocity = minFlingVelocity;
    }

    /**
     * Moves the observer to the new adapter before rebuilding, so only the current adapter
     * triggers refreshItems; a null adapter clears the items.
     */
    public void setAdapter(BaseListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        refreshItems();
    }

    public void setPadding(float PADDING) {
        this.padding = PADDING;
    }

    public int getCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public int getmCurSelectIndex() {
        return curSelectIndex;
    }

    /**
     * Jumps without animation: index 3 of 12 sets the angle to 90. The index is stored first, so
     * for an in-range index the next updateSelection sees no change and the adapter is not
     * notified. Repeating the current index returns early unless none is set.
     */
    public void setCurSelectIndex(int index) {
        if (curSelectIndex != -1 && curSelectIndex == index) {
            return;
        }
        this.curSelectIndex = index;
        this.angle = curSelectIndex * itemAngle;
        requestLayout();
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
        if (flinging && disableScroll) {
            //暂停惯性动画并且修改到正确的选择项角度
            stopFling();
            snapToItem();
        }
    }

    /**
     * Takes a child position and maps it to a selection index with the indicator formula: with 12
     * items, child 9 gives index 3 and a target of 90.
     */
    public void selectItem(int i) {
        if(itemCount <= 0) return;
        if (disableScroll) return;
        if (flinging) {
            stopFling();
        }
        i = (itemCount - i) % itemCount;
        if (i == curSelectIndex) {
            //已经选中
            return;
        }
        //original offset
        double originAngle = angle % 360;
        //target offset
        double targetAngle = i * itemAngle;
        //difference value
        double diff = targetAngle - originAngle;
        if (Math.abs(diff) > 0) {
            if (Math.abs(diff) <= 180) {
                animateTo(diff);
            } else {
                // A turn of more than half a circle goes the other way instead: from 30 to a
                // target of 300, diff 270 becomes -90, ending at -60, the same spot.
                double outRange = 360 - Math.abs(diff);
                double inDiff = -(diff / (Math.abs(diff)) * outRange);
                animateTo(inDiff);
            }
        }
    }

    //动画以渐变形式转动diff角度
    private void animateTo(final double diff) {
        cancelAnimation();
        // Set after cancelAnimation, because cancelling fires the old animator's onAnimationEnd,
        // which clears the flag.
        animating = true;
        animator = ValueAnimator.ofFloat((float)diff, 0.0f).setDuration(300);
        //每次绘制回调操作,permits how the animation frame rate is synchronized to the vertical sync signal of the display
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float preValue = (float) diff;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Rotates by the change since the last frame so the steps add up to diff: for -10,
                // frames at -6 and 0 rotate by -4 and then -6.
                float delta = preValue - value;//中间值
                preValue = value;
                animating = true;
                rotateBy(delta);//不停的去rotateBY "补时间"  同时也不停因为改了angle所以requestLay()重新计算布局从而启动onLayout
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {//简化 只用到了onAnimationEnd
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });
        animator.start();
    }

    protected void applyAlpha() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView == null) continue;
            if (childView.getId() == R.id.id_circle_menu_item_center) {
                childView.setAlpha(horoscopeAlpha);
            } else if (childView.getId() == R.id.id_circle_menu_item_point) {
                childView.setAlpha(horoscopeAlpha);
            } else if (childView.getVisibility() != GONE) {
                if (i == getCurSelectItemChildIndex()) {
                    childView.setAlpha(1f);
                } else {
                    childView.setAlpha(horoscopeAlpha * 0.5f);
                }
            }
        }
    }

    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshItems();
        }
    }

    /**
     * 滑动的惯性实现
     */
    private class FlingRunnable implements Runnable {
        private float velocity;

        public FlingRunnable(float velocity) {
            this.velocity = velocity;
        }

        @Override
        public void run() {
            // Each step rotates by velocity/30, divides velocity by 1.0666 and reposts after 30 ms
            // until the speed falls below 20, then snaps; 450 starts with a 15-degree step and
            // runs about 49 steps, roughly 1.5 s.
            if ((int) Math.abs(velocity) < 20) {
                flinging = false;
                snapToItem();
            } else {
                flinging = true;
                rotateBy(velocity / 30);
                //阻尼系数
                velocity /= 1.0666f;
                postDelayed(this, 30);
            }
        }
    }


    /**
     * Every rotation path ends here; the angle is left unbounded, and onLayout folds it by 360
     * while repositioning.
     */
    private void rotateBy(final double diff) {
        angle = angle + diff;
        requestLayout();//因为drag等滑动前和滑动后角度不同所以layout也不同
    }
}
