/*
 * A ScrollView that hands the gesture to its scrolling parent only at its edges or for sideways
 * moves. ACTION_DOWN stores the start point and blocks parent interception. Each ACTION_MOVE lets
 * the parent intercept again if the move is mainly horizontal, or mainly vertical toward an edge
 * reported by isAtTop or isAtBottom. Events always continue to ScrollView afterwards.
 */
package com.dralavo.widget.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 嵌套滑动时使用的ScrollView。
 * 方式：主动处理事件，按需禁止父控件拦截事件。
 */
public class ScrollScrollView extends ScrollView implements Scrollable {

    private float downX;
    private float downY;

    protected ScrollScrollView() {
        super(null);
    }

    public ScrollScrollView(Context context) {
        super(context);
    }

    public ScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前是否处于底部
     */
    public boolean isAtBottom() {
        // canScrollVertically(1) turns false once no further downward scroll is possible, which
        // serves as the bottom test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return !canScrollVertically(1);
        } else {
            // Below ICE_CREAM_SANDWICH, the bottom is reached when the lower edge of the visible
            // window meets the scroll range. For example, scrollY 1500 plus height 500 against a
            // range of 2000 gives true.
            return getScrollY() + getHeight()
                    >= computeVerticalScrollRange();
        }
    }

    /**
     * 当前是否处于顶部
     */
    @SuppressLint("NewApi")
    public boolean isAtTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return !canScrollVertically(-1);
        } else {
            return getScrollY() <= 0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 处理嵌套滑动事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // 按下时禁止父View拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                float dx = x - downX;
                float dy = y - downY;
                // Starts true, meaning the parent may intercept. Only a vertical move away from a
                // reached edge sets it false and keeps the gesture here.
                boolean consume = true;
                // 判断横向滑动还是纵向滑动，只处理纵向滑动事件
                if (Math.abs(dy) > Math.abs(dx)) {
                    // 消费事件。方式：让父View不再拦截该事件。
                    if (dy > 0) {
                        // 只能在顶部下滑时消费事件，必须让父view拦截事件
                        if (!isAtTop()) {
                            consume = false;
                        }
                    } else {
                        // 只能在底部上滑时消费事件。// 必须让父view拦截事件
                        if (!isAtBottom()) {
                            consume = false;
                        }
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(!consume);
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
