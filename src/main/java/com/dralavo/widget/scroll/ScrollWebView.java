/*
 * A WebView that keeps the gesture during nested scrolling unless the parent should take it. It
 * blocks parent interception on ACTION_DOWN. On ACTION_MOVE it allows interception for mostly
 * horizontal moves, or for vertical moves beyond the top or bottom worked out from scroll position
 * and content height.
 */
package com.dralavo.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 嵌套滑动时使用的WebView。
 * 方式：主动处理事件，按需禁止父控件拦截事件。
 */
public class ScrollWebView extends WebView implements Scrollable {

    private float downX;
    private float downY;

    protected ScrollWebView() {
        super(null);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前是否处于底部
     */
    public boolean isAtBottom() {
        // Content height is scaled into view pixels and compared with the bottom of the visible
        // area. For example, content 2000 at scale 1.5 is 3000, so height 1000 with scrollY 2000
        // reaches 3000 and counts as the bottom.
        float webHeight = getContentHeight() * getScale();
        float webContentHeight = getHeight() + getScrollY();
        return (webContentHeight >= webHeight);
    }

    /**
     * 当前是否处于顶部
     */
    public boolean isAtTop() {
        return getScrollY() <= 0;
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
                // dx and dy are totals since ACTION_DOWN. With equal magnitudes the move is not
                // treated as vertical, and the parent may intercept.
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
