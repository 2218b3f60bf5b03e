/*
 * A GridView for a scrolling parent that decides on each touch move whether the parent may take
 * the gesture. ACTION_DOWN stores the start point and blocks parent interception. ACTION_MOVE
 * allows interception again only for moves that are not mainly vertical, or that pull past an edge
 * reported by isAtTop or isAtBottom. Every event still reaches GridView.
 */
package com.dralavo.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 嵌套滑动时使用的GridView。
 * 方式：主动处理事件，按需禁止父控件拦截事件。
 */
public class ScrollGridView extends GridView implements Scrollable {

    /**
     * Point of the last ACTION_DOWN. The dx and dy of each move are totals since then, not
     * per-event deltas.
     */
    private float downX;
    private float downY;

    protected ScrollGridView() {
        super(null);
    }

    public ScrollGridView(Context context) {
        super(context);
    }

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 当前是否处于底部
     */
    public boolean isAtBottom() {
        int count = getChildCount();
        if (count <= 0) {
            return false;
        }
        int lastChildPos = getCount();
        // First visible position plus child count is one past the last shown item. For example, 30
        // items with first visible 24 and 6 children give 30 >= 30. With height 1000, bottom
        // padding 20 and last child bottom 900, the check 900 <= 980 also holds, so the grid
        // counts as at its bottom.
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
                // true lets the parent intercept, because the call below passes its negation. A
                // tie such as dx 40, dy 40 keeps it true.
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
