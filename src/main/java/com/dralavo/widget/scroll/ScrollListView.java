/*
 * A ListView that shares a vertical gesture with its scrolling parent. It blocks parent
 * interception when a finger goes down. On each move it lets the parent intercept only when the
 * move is mostly horizontal, or mostly vertical toward an edge the list has already reached.
 */
package com.dralavo.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 嵌套滑动时使用的ListView。
 * 方式：主动处理事件，按需禁止父控件拦截事件。
 */
public class ScrollListView extends ListView implements Scrollable {

    /**
     * Start point of the current gesture, written on ACTION_DOWN and read by every later
     * ACTION_MOVE.
     */
    private float downX;
    private float downY;

    protected ScrollListView() {
        super(null);
    }

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前是否处于底部
     */
    public boolean isAtBottom() {
        int count = getChildCount();
        // An empty list reports being at neither edge, so vertical moves over it stay with the
        // list.
        if (count <= 0) {
            return false;
        }
        int lastChildPos = getCount();
        // pos is one past the last visible item, so it reaches getCount() only when the final item
        // is on screen.
        int pos = getFirstVisiblePosition() + count;
        int b = getChildAt(count - 1).getBottom();
        return pos >= lastChildPos && b <= getHeight() - getListPaddingBottom();
    }

    /**
     * 当前是否处于顶部
     */
    public boolean isAtTop() {
        int count = getChildCount();
        if (count <= 0) {
            return false;
        }
        int top = getChildAt(0).getTop();
        return getFirstVisiblePosition() == 0 && top >= getListPaddingTop();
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
                // Worked case: down at (100,100) and a move to (110,160) give dy 60 > dx 10, a
                // downward pull. At the top this passes false so the parent may intercept;
                // otherwise true keeps the gesture in the list.
                getParent().requestDisallowInterceptTouchEvent(!consume);
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

}
